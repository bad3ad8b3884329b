/*
 * Wraps a search request in a JSONObject with the text under "query". The two-argument form also
 * sets "in" to "Articles". toString gives the JSON text.
 */
package app.search2;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public final class SearchQuery {
    public final JSONObject json;

    public SearchQuery(String query) {
        this.json = new JSONObject();
        try {
            this.json.put("query", query);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    public SearchQuery(String query, String text) {
        this.json = new JSONObject();
        try {
            this.json.put("query", query);
            this.json.put("in", "Articles");
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    public final String getParam(String param) {
        // With org.json, optString returns an empty string for a missing key instead of null.
        return this.json.optString(param);
    }

    public final String getQueryText() {
        return this.json.optString("query");
    }

    /** The query text, under the name the search handlers read. */
    public final String getText() {
        // An empty string if no query was stored.
        return getQueryText();
    }

    public final String toString() {
        return this.json.toString();
    }
}
