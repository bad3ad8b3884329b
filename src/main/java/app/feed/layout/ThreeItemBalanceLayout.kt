package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.feed.rows.estimateReadingTime

class ThreeItemBalanceLayout : ItemGroup {

    override fun getType(): Int {
        return 206
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        // Both right-hand articles need images, and twice their combined reading time must reach
        // the left article's reading time plus its description length.
        val ok = (articleItems.size >= 3
                && articleItems[1].article.mediaInfo != null // right second article has image
                && articleItems[2].article.mediaInfo != null // right third article has image
                && (articleItems[1].estimateReadingTime() + articleItems[2].estimateReadingTime()) * 2 >=
                articleItems[0].estimateReadingTime() + (articleItems[0].article.previewText?.length ?: 0)) // twice the two right articles outweigh the left one

        return ok
    }

    override fun size2(): Int {
        return 3
    }
}
