/*
 * Matches four articles where the first two have media and the third and fourth each score at
 * least 250, scored as summary length times 1.5 plus preview length; a 100-character summary thus
 * needs a 100-character preview.
 */
package app.feed.rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FourItemsLongTextRule : ItemGroup {
    override fun getType(): Int = 406

    override fun size2(): Int = 4

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        return items.size >= 4
                && items[0].article.mediaInfo != null
                && items[1].article.mediaInfo != null
                && (items[2].article.getSummary(true)?.text?.length ?: 0) * 1.5 + (items[2].article.previewText?.length ?: 0) >= 250
                && (items[3].article.getSummary(true)?.text?.length ?: 0) * 1.5 + (items[3].article.previewText?.length ?: 0) >= 250
    }
}
