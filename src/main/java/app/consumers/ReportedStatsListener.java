/*
 * Handles each entry of a stats report response. For an entry with status 1 and a guid present in
 * the map, it marks that issue's stats rows as reported and refreshes the matching catalog item's
 * purchaseDate from the stored stats. Entries with another status, no guid or an unknown guid
 * change nothing.
 */
package app.consumers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.sax.StartElementListener;

import java.util.Map;
import java.util.UUID;

import org.xml.sax.Attributes;

import app.di4.AppContainer;
import app.stats.StatsHelper;
import timber.log.Timber;

public final class ReportedStatsListener implements StartElementListener {
    public final MyLibraryCatalog statsStore;
    public final Map<UUID, String> issueIdsByGuid;

    public ReportedStatsListener(MyLibraryCatalog listener, Map<UUID, String> issueIdsByGuid) {
        statsStore = listener;
        this.issueIdsByGuid = issueIdsByGuid;
    }

    @Override public final void start(Attributes attributes) {
        MyLibraryCatalog statsListener = this.statsStore;
        Map<UUID, String> issueIdsByGuid = this.issueIdsByGuid;

        MyLibraryItem doc;

        String statusStr = attributes.getValue("status");
        String uid = attributes.getValue("guid");
        // A guid that isn't a valid UUID makes UUID.fromString throw, and the exception leaves the
        // listener.
        UUID guid = (uid != null) ? UUID.fromString(uid) : null;

        if (statusStr != null
                && guid != null
                && statusStr.equals("1")) {
            // issueIdsByGuid maps report guids back to issue ids, so an entry touches only the
            // issue its guid maps to.
            String issueId = issueIdsByGuid.get(guid);

            if (issueId != null) {
                ContentValues values = new ContentValues();
                values.put("reported", Integer.valueOf(1));

                SQLiteDatabase database = AppContainer.peekInstance().databaseHelper.openDatabase();
                if (database != null) {
                    try {
                        // The issue id is bound as a query parameter, and every row with that
                        // issue_id is set to reported 1; failures are only logged.
                        database.update(
                                "my_library_stats",
                                values,
                                "issue_id=?",
                                new String[] { issueId });
                    } catch (SQLiteException e) {
                        Timber.Forest log = Timber.Forest;
                        log.tag("MyLibraryStatsDbAdapter");
                        log.e(e, "Updating statistics for issue " + issueId + " in DB failed");
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }

                // The catalog refresh runs even when no database was available, so purchaseDate
                // then takes whatever findStats returns.
                doc = statsListener.findByKey(issueId);
                if (doc != null) {
                    doc.purchaseDate = StatsHelper.findStats(issueId);
                }
            }
        }
    }
}
