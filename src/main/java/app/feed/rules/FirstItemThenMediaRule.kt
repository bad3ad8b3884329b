/*
 * Among the first three articles, the first must lack media yet have a summary of at least 90 and
 * a preview of at least 250 characters, and the next two must have media; missing text counts as
 * zero.
 */
package app.feed.rules

import android.content.Context
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FirstItemThenMediaRule(context: Context) : ItemGroup {
    override fun getType(): Int = 413

    override fun size2(): Int = minItems

    private val minItems = 3

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        return items.size >= minItems
                && items[0].article.mediaInfo == null
                && items[1].article.mediaInfo != null
                && items[2].article.mediaInfo != null
                && (items[0].article.getSummary(true)?.text?.length ?: 0) >= 90
                && (items[0].article.previewText?.length ?: 0) >= 250
    }
}
