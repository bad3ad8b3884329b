/*
 * Contract that every feed row meets: a context token, an item id and a numeric row type.
 */
package app.feed.rows;

public interface FeedItem {

    public String getToken();

    public long getItemId();

    public int getType();
}
