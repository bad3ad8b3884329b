/*
 * Stores a submitted query's text with the current time in full_text_search_history, and logs and
 * ignores any database error.
 */
package app.search2;

import app.di4.AppContainer;

import logging.Logger;

public final class SearchHistoryWriter {
    public final void saveQuery(SearchQuery query) {
        SearchDatabase database = AppContainer.peekInstance().getPreferenceStore();
        String queryText = query.getQueryText();
        database.getClass();
        // Milliseconds since the epoch. SearchHistoryLoader sorts by this newest first.
        long time = System.currentTimeMillis();
        String sql = "REPLACE INTO full_text_search_history" +
                "(history_text, history_time)" +
                " VALUES(?, ?);";
        try
        {
            database.database.execSQL(sql, new Object[]{queryText, time});
        }
        catch (Throwable th) {
            Logger.error(th);
        }
        return;
    }
}
