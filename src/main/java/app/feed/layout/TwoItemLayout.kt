/*
 * Layout rule with type 203 for two items. It accepts any feed with at least two article items and
 * makes no image or text checks.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class TwoItemLayout : ItemGroup {

    override fun getType(): Int {
        return 203
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        val ok = (articleItems.size >= 2)

        return ok
    }

    override fun size2(): Int {
        return 2
    }
}
