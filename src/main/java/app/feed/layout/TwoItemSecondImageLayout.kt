/*
 * Layout rule with type 209 for two items, accepted when at least two articles exist and the
 * second has mediaInfo, whatever the first's image.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class TwoItemSecondImageLayout : ItemGroup {

    override fun getType(): Int {
        return 209
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        val ok = (articleItems.size >= 2
                && articleItems[1].article.mediaInfo != null)

        return ok
    }

    override fun size2(): Int {
        return 2
    }
}
