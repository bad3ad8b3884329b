/*
 * Reads up to five search history texts, newest first, from full_text_search_history as a Callable
 * for background use. An empty query lists all history, and any other query is prefix-matched with
 * FTS MATCH. Repeated texts are grouped into one row.
 */
package app.search2;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import logging.Logger;

public final class SearchHistoryLoader implements Callable {
    public final SearchDatabase database;
    public final String query;
    public final int limit;

    public SearchHistoryLoader(SearchDatabase database, String query) {
        this.database = database;
        this.query = query;
        this.limit = 5;
    }

    public final Object call() {
        SearchDatabase db = database;
        String text = query;
        int maxRows = limit;
        db.getClass();
        ArrayList result = new ArrayList();
        try {
            Cursor cursor;
            if (TextUtils.isEmpty(text)) {
                cursor = db.database.rawQuery("SELECT history_text, history_time FROM full_text_search_history group by history_text order by history_time DESC", null);
            } else {
                // The appended "*" makes a prefix match, so "new" matches history containing
                // "news" or "newspaper".
                cursor = db.database.rawQuery("SELECT history_text, history_time FROM full_text_search_history where history_text MATCH ? group by history_text order by history_time DESC", new String[]{text + "*"});
            }
            try {
                // A limit of zero or less would read every row. Here it is fixed at 5.
                while ((maxRows <= 0 || result.size() < maxRows) && cursor.moveToNext()) {
                    result.add(new SearchHistoryItem(cursor.isNull(0) ? "null" : cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable th) {
            // On error, the entries read so far are returned rather than an exception.
            Logger.error(th);
        }

        return result;
    }
}
