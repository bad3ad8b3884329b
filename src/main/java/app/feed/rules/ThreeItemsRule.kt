/*
 * Matches whenever at least three article items are present, with no check on media or text; items
 * of other kinds are not counted.
 */
package app.feed.rules

import android.content.Context
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class ThreeItemsRule(context: Context) : ItemGroup {
    override fun getType(): Int = 412

    override fun size2(): Int = minItems

    private val minItems = 3

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)
        return items.size >= minItems
    }
}
