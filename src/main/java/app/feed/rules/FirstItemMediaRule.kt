/*
 * Matches when the list holds at least three article items, with other item kinds ignored, and the
 * first of them has media; the second and third are not inspected.
 */
package app.feed.rules

import android.content.Context
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FirstItemMediaRule(context: Context) : ItemGroup {
    override fun getType(): Int = 411

    override fun size2(): Int = minItems

    private val minItems = 3

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        return items.size >= minItems
                && items[0].article.mediaInfo != null
    }
}
