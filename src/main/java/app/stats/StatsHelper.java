package app.stats;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di4.AppContainer;
import timber.log.Timber;

/** Reads the open statistics the library keeps per issue (table my_library_stats). */
public final class StatsHelper {

    /** When the issue was first opened, or null when no statistics row exists for it. */
    public static Date findStats(String issueId) {
        SQLiteDatabase db = AppContainer.peekInstance().databaseHelper.openDatabase();
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query("my_library_stats", new String[]{"open_time"}, "issue_id=?",
                new String[]{issueId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(cursor.getString(0));
            }
        } catch (ParseException | RuntimeException e) {
            Timber.e(e);
        }
        return null;
    }
}
