/*
 * Progress row with no token and a default hash code id; its type 2147483646 equals
 * Integer.MAX_VALUE minus one.
 */
package app.feed.rows;

public final class ProgressItem implements FeedItem {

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
        return 2147483646;
    }
}
