/*
 * Layout rule with type 205 that spans four items. After non-article feed items are dropped, it
 * accepts when at least four articles remain and articles one, two and four carry mediaInfo; the
 * third article's image is not checked.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class ImageMatchFourLayout : ItemGroup {

    override fun getType(): Int {
        return 205
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        val ok = (articleItems.size >= 4
                && articleItems[0].article.mediaInfo != null // first image is available
                && articleItems[1].article.mediaInfo != null
                && articleItems[3].article.mediaInfo != null // 4th image is available
                )

        return ok
    }

    override fun size2(): Int {
        return 4
    }
}
