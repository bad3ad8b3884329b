/*
 * Matches when at least three articles exist and the first has media and long text: summary length
 * times 1.5 plus preview length must reach 350, so 100 and 200 give exactly 350.
 */
package app.feed.rules

import android.content.Context
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FirstItemLongTextRule(context: Context) : ItemGroup {
    override fun getType(): Int = 410

    override fun size2(): Int = minItems

    private val minItems = 3

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        return items.size >= minItems
                && items[0].article.mediaInfo != null
                && (items[0].article.getSummary(true)?.text?.length ?: 0) * 1.5 + (items[0].article.previewText?.length ?: 0) >= 350
    }
}
