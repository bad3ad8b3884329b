package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class SixFieldsRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        // Exactly the first six articles must all have images; any articles after them are
        // ignored.
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 6)
            return false
        // The chain stops at the first article without an image.
        return articles[0].article.image != null &&
                articles[1].article.image != null &&
                articles[2].article.image != null &&
                articles[3].article.image != null &&
                articles[4].article.image != null &&
                articles[5].article.image != null
    }

    override fun size(): Int = 6

    override fun getType(): Int = 313
}
