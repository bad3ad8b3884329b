/*
 * Accepts a slice only when it has at least six article items and each of the first six has media
 * info. A single missing one rejects the slice.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class SixFieldsRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 6)
            return false
        // The && chain stops at the first null mediaInfo, so the articles after it are not read.
        return articles[0].article.mediaInfo != null &&
                articles[1].article.mediaInfo != null &&
                articles[2].article.mediaInfo != null &&
                articles[3].article.mediaInfo != null &&
                articles[4].article.mediaInfo != null &&
                articles[5].article.mediaInfo != null
    }

    override fun size2(): Int = 6

    override fun getType(): Int = 313
}
