/*
 * Accepts a slice with at least three article items when the first article's summary text is 90
 * characters or longer. The second and third articles are only counted.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class FirstTextLengthRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 3)
            return false

        val textBlock = articles[0].article.getSummary(true)
        // A null summary gives 0 and a summary without text gives null, which the trailing ?: 0
        // turns into 0. A text of 89 characters returns false, and one of 90 returns true.
        val textBlockLength = when {
            textBlock != null -> textBlock.text?.length
            else -> 0
        } ?: 0
        return textBlockLength >= 90
    }

    override fun size2(): Int = 3
    override fun getType(): Int = 302
}
