/*
 * Base row tagged with an optional FeedItemType. The id is the identity hash, the token is always
 * null, and subclasses can change only getType.
 */
package app.feed.rows

/**
 * The JVM getter is renamed so it does not clash with getType(), which returns Int.
 */
open class TypedFeedItem(@get:JvmName("getFeedItemType") val type: FeedItemType?) : FeedItem {
    final override fun getItemId(): Long {
        return this.hashCode().toLong()
    }
    
    open override fun getType(): Int = 1
    
    final override fun getToken(): String? {
        return null
    }
    
    enum class FeedItemType {
        NEWSPAPER,
        RSS,
        DOWNLOADED,
        BOOKMARKS,
        HEADER,
        INTERESTS,
        SEARCH_PUBLICATIONS,
        SEARCH_INTERESTS,
        SEARCH_STORIES,
        SEARCH_BOOKS
    }
}
