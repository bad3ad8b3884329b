package rows

import app.feed.rows.FeedItem

/** The single row of a feed page that has no items: shown as the feed's empty cell (view type 5). */
class EmptyFeedItem : FeedItem {
    override fun getToken(): String? = null

    override fun getItemId(): Long = TYPE.toLong()

    override fun getType(): Int = TYPE

    companion object {
        const val TYPE = 5
    }
}
