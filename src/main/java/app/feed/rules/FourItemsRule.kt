/*
 * Matches whenever at least four article items are present, whatever their media or text; other
 * item kinds are not counted.
 */
package app.feed.rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FourItemsRule : ItemGroup {
    override fun getType(): Int = 402

    override fun size2(): Int = 4

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)
        return items.size >= 4
    }
}
