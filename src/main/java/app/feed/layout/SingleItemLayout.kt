package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class SingleItemLayout : ItemGroup {

    override fun getType(): Int {
        return 211
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)

        // Accepts one article, but size2 reports 2.
        return articleItems.size >= 1
    }

    override fun size2(): Int {
        return 2
    }
}
