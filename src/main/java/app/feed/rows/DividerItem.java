/*
 * Divider row with no token and type 25, whose id is the object's default hash code.
 */
package app.feed.rows;

public final class DividerItem implements FeedItem {

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public long getItemId() {
        return hashCode();
    }

    @Override
    public int getType() {
        return 25;
    }

}
