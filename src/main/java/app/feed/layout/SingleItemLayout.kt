/*
 * Layout rule with type 211 that accepts once the feed holds at least size2() article items,
 * counting only ArticleFeedItem entries.
 */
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

        // Requires as many articles as size2 reports.
        return articleItems.size >= size2()
    }

    /**
     * addItems reads this value, so changing it also changes the acceptance threshold.
     */
    override fun size2(): Int {
        return 2
    }
}
