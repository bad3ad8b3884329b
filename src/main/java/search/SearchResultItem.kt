package search

import app.feed.rows.FeedItem

/**
 * One row of a feed adapter: the feed item it shows and how many grid columns it spans.
 */
class SearchResultItem(@JvmField val item: FeedItem) {

    @JvmField
    var span: Int = 1

    fun setSpan(span: Int) {
        this.span = span
    }
}
