/*
 * Accepts a slice with at least four article items when the first two have media info. The third
 * and fourth articles are counted but not inspected.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class FourFieldsRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 4)
            return false
        return articles[0].article.mediaInfo != null &&
                articles[1].article.mediaInfo != null
    }

    override fun size2(): Int = 4
    override fun getType(): Int = 311
}
