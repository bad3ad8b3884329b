/*
 * Background task that saves the page a reader reached for a library item. Once the reader passes
 * page 1 of an issue with no recorded stats, it also adds an unreported open record. Both writes
 * go through the app's shared database helper and are skipped if no database is returned. Database
 * exceptions are caught and logged rather than thrown.
 */
package app.consumers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di4.AppContainer;
import app.stats.StatsHelper;
import com.evsanor.pressreader.android.core.TaskExecutor;
import timber.log.Timber;

public final class IssuePageProgressTask extends TaskExecutor.CancellableTask {
    public final MyLibraryItem issue;
    public final int pageNumber;

    public IssuePageProgressTask(MyLibraryItem issue, int pageNumber) {
        this.issue = issue;
        this.pageNumber = pageNumber;
    }

    @Override public final void run() {
        long serverId = this.issue.serverId;
        int page = this.pageNumber;
        ContentValues values = new ContentValues();
        values.put("current_page_number", Integer.valueOf(page));
        SQLiteDatabase database = AppContainer.peekInstance().databaseHelper.openDatabase();
        if (database != null) {
            try {
                // The row is matched by ROWID equal to the item's serverId; if no row matches,
                // nothing changes and no error is raised.
                database.update("my_library_items", values, "ROWID = " + serverId, null);
            } catch (SQLiteException e) {
                Timber.Forest log = Timber.Forest;
                log.tag("MyLibraryItemDbAdapter");
                log.w("Updating my library item with id = " + serverId + " in DB failed - " + e.getMessage());
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        // Reaching page 1 alone doesn't count as an open; page 2 or later does.
        if (pageNumber > 1) {
            MyLibraryItem issue = this.issue;
            // purchaseDate holds stats found earlier for this item; when it is set, the lookup and
            // insert are skipped.
            if (issue.purchaseDate == null) {
                final String issueId = issue.getIssueCode();
                final Date when = new Date();

                // A row is inserted only if none exists for the issue, so repeated page turns add
                // one row. It starts unreported, with open_time at minute precision in the
                // yyyy-MM-dd HH:mm pattern and the device time zone.
                if (StatsHelper.findStats(issueId) == null) {
                    ContentValues args = new ContentValues();
                    args.put("issue_id", issueId);
                    args.put("open_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(when));
                    args.put("reported", Integer.valueOf(0));

                    SQLiteDatabase db = AppContainer.peekInstance().databaseHelper.openDatabase();
                    if (db != null) {
                        try {
                            db.insert("my_library_stats", null, args);
                        } catch (SQLiteException e) {
                            Timber.Forest log = Timber.Forest;
                            log.tag("MyLibraryStatsDbAdapter");
                            log.e(e, "Inserting statistics for issue " + issueId + " into DB failed");
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                }
            }
        }
    }
}
