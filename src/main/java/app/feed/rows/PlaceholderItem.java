/*
 * Placeholder row of type 24, created through TypedFeedItem with null passed to its constructor.
 */
package app.feed.rows;

public final class PlaceholderItem extends TypedFeedItem {

    public PlaceholderItem() {
        super(null);
    }

    @Override
    public int getType() {
        return 24;
    }
}
