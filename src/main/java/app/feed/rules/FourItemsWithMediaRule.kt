/*
 * Matches only when the first four article items all carry media; non-article items are filtered
 * out first, so the indices refer to articles, not to positions in the raw list.
 */
package app.feed.rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

class FourItemsWithMediaRule : ItemGroup {
    override fun getType(): Int = 403

    override fun size2(): Int = 4

    override fun addItems(data: List<FeedItem>): Boolean {

        val items = data.filterIsInstance(ArticleFeedItem::class.java)
        return items.size >= 4
                && items[0].article.mediaInfo != null
                && items[1].article.mediaInfo != null
                && items[2].article.mediaInfo != null
                && items[3].article.mediaInfo != null
    }
}
