package app.feed.rules

import android.content.Context
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FirstItemThenMediaRule(context: Context) : ItemGroup {
    override val type: Int
        get() = 413

    override fun size2(): Int = minItems

    private val minItems = 3

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        // Needs 3 articles: the first without media, with at least 90 text characters and 250
        // frequency characters; the next two with media.
        return items.size >= minItems
                && items[0].article.subPublications == null
                && items[1].article.subPublications != null
                && items[2].article.subPublications != null
                && (items[0].article.getTextBlock(true)?.text?.length ?: 0) >= 90
                && (items[0].article.frequency?.length ?: 0) >= 250
    }
}
