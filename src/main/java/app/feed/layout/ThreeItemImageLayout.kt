/*
 * Layout rule with type 204 for three items. After non-article feed items are dropped, it accepts
 * when at least three articles remain and the first has mediaInfo; the other two may lack images.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class ThreeItemImageLayout : ItemGroup {

    override fun getType(): Int {
        return 204
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        val ok = (articleItems.size >= 3
                && articleItems[0].article.mediaInfo != null)

        return ok
    }

    override fun size2(): Int {
        return 3
    }
}
