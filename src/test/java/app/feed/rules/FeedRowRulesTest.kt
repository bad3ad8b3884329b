/*
 * Checks how row rules accept a batch of article items. It covers a four-item rule and two
 * variants of the variant rule, whose type and size pairs are also checked.
 */
package app.feed.rules

import app.feed.rows.ArticleFeedItem
import issue.layout.Article
import issue.layout.ArticleLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedRowRulesTest {
    /**
     * An item has media only when mediaInfo is set.
     */
    private fun item(media: Boolean) = ArticleFeedItem(Article().apply { if (media) mediaInfo = ArticleLayout() })

    @Test
    fun rowRulesTakeEnoughArticlesWithOrWithoutMediaAsTheirVariantAsks() {
        assertTrue(FourItemsRule().addItems(List(4) { item(false) }))
        // Three items fall short of the four the rule asks for, so the batch is refused.
        assertFalse(FourItemsRule().addItems(List(3) { item(true) }))

        val textRow = VariantItemsRule(0)
        assertEquals(409 to 6, textRow.getType() to textRow.size2())
        assertTrue(textRow.addItems(List(6) { item(false) }))
        // Variant 0 takes six items without media, and one media item among the six makes it
        // refuse.
        assertFalse(textRow.addItems(List(5) { item(false) } + item(true)))

        val mediaRow = VariantItemsRule(1)
        assertEquals(405 to 5, mediaRow.getType() to mediaRow.size2())
        assertTrue(mediaRow.addItems(List(3) { item(true) } + List(2) { item(false) }))
        // Variant 1 accepts three media items followed by two without. It refuses a batch of four
        // media items and one without.
        assertFalse(mediaRow.addItems(listOf(item(true), item(false)) + List(3) { item(true) }))
    }
}
