/*
 * Accepts a slice with at least three article items when all of the first three have media info.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class ThreeFieldsRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 3)
            return false

        // Evaluation stops at the first of these articles that lacks media info.
        return articles[0].article.mediaInfo != null &&
                articles[1].article.mediaInfo != null &&
                articles[2].article.mediaInfo != null
    }

    override fun size2(): Int = 3
    override fun getType(): Int = 303
}
