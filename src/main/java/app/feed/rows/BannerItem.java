/*
 * Banner row with no token; its id and its type are both the constant 6.
 */
package app.feed.rows;

public final class BannerItem implements FeedItem {

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public long getItemId() {
        return 6L;
    }

    @Override
    public int getType() {
        return 6;
    }
}
