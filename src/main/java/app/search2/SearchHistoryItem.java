/*
 * Holds the text of one saved search history entry.
 */
package app.search2;

public final class SearchHistoryItem {
    public String text;

    public SearchHistoryItem() {
    }

    public SearchHistoryItem(String str) {
        this.text = str;
    }
}
