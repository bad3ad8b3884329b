/*
 * Layout rule with type 210 for three items, accepted when at least three articles exist and the
 * first article has enough weighted text.
 */
package app.feed.layout

import app.items.ItemGroup
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem

class LongTextLayout : ItemGroup {

    override fun getType(): Int {
        return 210
    }

    override fun addItems(data: List<FeedItem>): Boolean {
        val articleItems = data.filterIsInstance(ArticleFeedItem::class.java)
        // The score is summary length times 1.5 plus preview length, with missing text counted as
        // 0. A 200-character summary with a 60-character preview gives 360 and passes; 100 and 150
        // give 300 and fail.
        val ok = (articleItems.size >= 3
                && (articleItems[0].article.getSummary(true)?.text?.length ?: 0) * 1.5 +
                (articleItems[0].article.previewText?.length ?: 0) >= 350.0)

        return ok
    }

    override fun size2(): Int {
        return 3
    }
}
