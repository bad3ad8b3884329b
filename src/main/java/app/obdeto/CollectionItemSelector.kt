/*
 * Unwraps a SearchResultItem into its FeedItem, exposed as one shared Function1 instance for Java
 * callers.
 */
package app.obdeto

import app.feed.rows.FeedItem
import search.SearchResultItem

class CollectionItemSelector: Function1<SearchResultItem, FeedItem> {
    override fun invoke(type1: SearchResultItem): FeedItem {
        return type1.item
    }

    companion object {
        @JvmField
        val instance = CollectionItemSelector()
    }
}
