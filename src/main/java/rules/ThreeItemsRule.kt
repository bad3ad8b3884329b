/*
 * Accepts any slice with three or more article items and checks no fields. It reports size 3 and
 * type 301.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class ThreeItemsRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        return (articles.size >= 3)
    }

    override fun size2(): Int = 3
    override fun getType(): Int = 301
}
