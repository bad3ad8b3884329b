package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

/**
 * Accepts a slice with at least two article items when the first has media info. The second is
 * only counted. It reports size 2 and type 310.
 */
class PairFieldRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 2)
            return false
        return articles[0].article.mediaInfo != null
    }

    override fun size2(): Int = 2
    override fun getType(): Int = 310
}
