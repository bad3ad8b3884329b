/*
 * Matches only when the first eight article items all carry media; non-article items are filtered
 * out first, so they never break the run.
 */
package app.feed.rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class EightItemsWithMediaRule : ItemGroup {
    override fun getType(): Int = 408

    override fun size2(): Int = 8

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)
        return items.size >= 8 && items.take(8).filter { it.article.mediaInfo != null }.size == 8
    }
}
