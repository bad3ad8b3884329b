/*
 * Layout rule with type 208 for one item. It is accepted when the first article has mediaInfo and
 * a score of at least 3.0, so 3.0 passes and 2.9 fails.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class SingleRatedImageAltLayout : ItemGroup {

    override fun getType(): Int {
        return 208
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        val ok = (articleItems.size >= 1
                && articleItems[0].article.mediaInfo != null // first image is available
                && articleItems[0].article.score >= 3.0) // first article is top rated

        return ok
    }

    override fun size2(): Int {
        return 1
    }
}
