package app.feed.rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FourItemsLongTextRule : ItemGroup {
    override val type: Int
        get() = 406

    override fun size2(): Int = 4

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        // The first two articles need media; the last two need long text.
        return items.size >= 4
                && items[0].article.subPublications != null
                && items[1].article.subPublications != null
                && (items[2].article.getTextBlock(true)?.text?.length ?: 0) * 1.5 + (items[2].article.frequency?.length ?: 0) >= 250
                && (items[3].article.getTextBlock(true)?.text?.length ?: 0) * 1.5 + (items[3].article.frequency?.length ?: 0) >= 250
    }
}
