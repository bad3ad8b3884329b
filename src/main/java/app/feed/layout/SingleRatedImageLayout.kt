/*
 * Layout rule with type 202 for one item, using the same test as SingleRatedImageAltLayout. The
 * first article needs mediaInfo and a score of at least 3.0, so 3.0 passes and 2.9 fails.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class SingleRatedImageLayout : ItemGroup {

    override fun getType(): Int {
        return 202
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
