/*
 * Layout rule with type 201 for two items, accepted only when the first two article items both
 * carry mediaInfo. Non-article feed entries are filtered out before indexing.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class TwoItemImagesLayout : ItemGroup {

    override fun getType(): Int {
        return 201
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        val ok = (articleItems.size >= 2
                && articleItems[0].article.mediaInfo != null // first image is available
                && articleItems[1].article.mediaInfo != null) // second image is available

        return ok
    }

    override fun size2(): Int {
        return 2
    }
}
