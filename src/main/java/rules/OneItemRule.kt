/*
 * Accepts any slice that contains at least one article item, with no field checks.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class OneItemRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        // An empty list, or one without article items, returns false.
        return articles.size >= 1
    }

    override fun size2(): Int = 3
    override fun getType(): Int = 314
}
