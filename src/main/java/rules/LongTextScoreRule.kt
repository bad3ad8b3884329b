/*
 * Accepts a slice with at least five article items when the first article's text score reaches
 * 350. It makes no media check. The score is 1.5 times the summary text length plus the preview
 * text length, and missing values count as 0.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class LongTextScoreRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 5)
            return false

        val article = articles[0].article
        val minSize = 350.0

        // The text block length is weighted 1.5 times, the HTML length once
        var score = 0.0
        val textBlock = article.getSummary(true)
        val textBlockLength = when {
            textBlock != null -> textBlock.text?.length
            else -> 0
        } ?: 0
        score += textBlockLength * 1.5

        val html = article.previewText
        val htmlLength = when {
            html != null -> html.length
            else -> 0
        }

        score += htmlLength
        // A 100-character summary (150) plus a 200-character preview gives exactly 350, which
        // passes because the test is >=.
        if (score >= minSize)
            return true

        return false
    }

    override fun size2(): Int = 5

    override fun getType(): Int = 312
}
