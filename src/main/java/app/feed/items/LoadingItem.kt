package app.feed.items

import app.feed.rows.FeedItem

/**
 * A loading row (view type -2, the plain loading layout), for example as the row a feed shows in
 * place of results while its first page is still on the way.
 */
class LoadingItem : FeedItem {
    override fun getToken(): String? = null

    override fun getItemId(): Long = TYPE.toLong()

    override fun getType(): Int = TYPE

    companion object {
        const val TYPE = -2
    }
}
