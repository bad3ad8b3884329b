/*
 * Takes its type, size and test from the variant: variant 0 reports type 409 and size 6, variant 1
 * type 405 and size 5, with getType and size2 reading the two fields crosswise. Any non-zero
 * variant takes the media test, which needs at least size2() articles and media on the first
 * three.
 */
package app.feed.rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup

// Variant 0 matches six items without media, variant 1 five items whose first three have media.
class VariantItemsRule(private val variant: Int) : ItemGroup {
    private val valueForVariantZero = if (variant != 1) 409 else 5
    private val valueForVariantOne = if (variant != 1) 6 else 405

    override fun getType(): Int =
        if (variant == 0) valueForVariantZero else valueForVariantOne

    override fun size2(): Int = if (variant == 0) valueForVariantOne else valueForVariantZero

    override fun addItems(data: List<FeedItem>): Boolean {

        if (variant == 0) {
            val items = data.filterIsInstance(ArticleFeedItem::class.java)
            return items.size >= size2() && items.take(size2()).filter { it.article.mediaInfo == null }.size == size2()
        }

        val items = data.filterIsInstance(ArticleFeedItem::class.java)

        return items.size >= size2()
                && items[0].article.mediaInfo != null
                && items[1].article.mediaInfo != null
                && items[2].article.mediaInfo != null
    }
}
