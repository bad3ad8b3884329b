/*
 * Accepts a slice of feed items when the first article item has media info. It needs only one
 * article item, and reports size 1 and type 306.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class FirstFieldRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        // Indexes below refer to the filtered articles list, not to positions in data.
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 1)
            return false
        return articles[0].article.mediaInfo != null
    }

    override fun size2(): Int = 1
    override fun getType(): Int = 306
}
