/*
 * Separator row with no token and type 5, whose fixed id 0 is shared by every instance.
 */
package app.feed.rows;

public final class SeparatorItem implements FeedItem {

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getType() {
        return 5;
    }
}
