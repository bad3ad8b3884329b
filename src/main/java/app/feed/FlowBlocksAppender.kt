package app.feed

import app.feed.rows.FeedItem
import io.reactivex.rxjava3.functions.Function

/**
 * Adds fetched items to the feed's data, after what it holds when append is true and before it
 * otherwise, and passes them on.
 */
class FlowBlocksAppender(private val source: FeedSource, private val append: Boolean) :
    Function<List<FeedItem>, List<FeedItem>> {
    override fun apply(items: List<FeedItem>): List<FeedItem> {
        if (append) source.data.addAll(items) else source.data.addAll(0, items)
        return items
    }
}
