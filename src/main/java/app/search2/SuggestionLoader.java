/*
 * Builds autocomplete terms from the suggestions table as a Callable run by
 * SearchDatabase.searchSuggestions. It turns the typed text into a prefix MATCH expression and
 * asks SQLite's snippet function for text around each match. It then cleans and case-insensitively
 * de-duplicates the snippets into CategoryValue items. The query returns at most ten rows.
 */
package app.search2;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import app.catalog4.CategorySource;

public final class SuggestionLoader implements Callable {
    public final SearchDatabase database;
    public final String query;
    public final int limit;

    public SuggestionLoader(SearchDatabase searchDatabase, String str) {
        this.database = searchDatabase;
        this.query = str;
        this.limit = 10;
    }

    public final Object call() {
        SearchDatabase searchDatabase = this.database;
        String text = this.query;
        int maxRows = this.limit;
        searchDatabase.getClass();
        boolean endsWithSpace = false;
        if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            endsWithSpace = true;
        }
        // Punctuation is removed and whitespace collapsed before splitting, so "New  york!"
        // becomes the words New and york and the expression "New* york*".
        String[] words = text.replaceAll("[^\\w\\d\\s]", "").replaceAll("\\s+", " ").trim().split("\\s");
        int length = words.length;
        StringBuilder matchBuilder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            matchBuilder.append(words[index]);
            matchBuilder.append("*");
            if (index < length - 1) {
                matchBuilder.append(" ");
            }
        }
        // A trailing space adds one more token to the snippet length, so "new york " asks for
        // three tokens.
        if (endsWithSpace) {
            length++;
        }
        String matchQuery = matchBuilder.toString();
        ArrayList suggestions = new ArrayList();
        // Expressions shorter than three characters skip the query. Empty text gives just "*", so
        // it returns no suggestions.
        if (matchQuery.length() >= 3) {
            StringBuilder sqlBuilder = new StringBuilder();
            // The snippet has empty markers and ellipsis, draws from any column (-1) and is
            // limited to length tokens.
            sqlBuilder.append("SELECT DISTINCT (snippet(suggestions,'','','', -1, ");
            sqlBuilder.append(length);
            sqlBuilder.append(")) AS term FROM ");
            sqlBuilder.append("suggestions");
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append("suggestions");
            // The limit applies before de-duplication, so fewer than ten terms may come back.
            sqlBuilder.append(" MATCH ? LIMIT ");
            sqlBuilder.append(maxRows);
            sqlBuilder.append(";");
            String sql = sqlBuilder.toString();
            HashSet seenTerms = new HashSet();
            Cursor cursor = searchDatabase.database.rawQuery(sql, new String[]{matchQuery});
            try {
            while (cursor.moveToNext()) {
                // Each snippet is cleaned the same way as the input, and an empty result or a
                // case-insensitive repeat is dropped.
                String stripped = cursor.getString(0).replaceAll("[^\\w\\d\\s]", "");
                String collapsed = stripped.replaceAll("\\s+", " ");
                String term = collapsed.trim();
                if (!TextUtils.isEmpty(term) && !seenTerms.contains(term.toLowerCase())) {
                    seenTerms.add(term.toLowerCase());
                    suggestions.add(new CategorySource.CategoryValue(term));
                }
            }
            } finally {
                cursor.close();
            }
        }
        return suggestions;
    }
}
