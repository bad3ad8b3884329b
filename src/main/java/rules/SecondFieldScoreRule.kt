/*
 * Accepts a slice with at least two article items when the second article has media info and the
 * first article's text score reaches 450. The media check reads index 1, while the summary and
 * preview lengths come from index 0.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class SecondFieldScoreRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 2)
            return false

        if (articles[1].article.mediaInfo != null) {
            val minSize = 450.0

            // The text block length is weighted 1.5 times, the HTML length once
            var score = 0.0
            val textBlock = articles[0].article.getSummary(true)
            val textBlockLength = when {
                textBlock != null -> textBlock.text?.length
                else -> 0
            } ?: 0
            score += textBlockLength * 1.5

            val html = articles[0].article.previewText
            val htmlLength = when {
                html != null -> html.length
                else -> 0
            }

            score += htmlLength
            // A 200-character summary (300) plus a 150-character preview reaches exactly 450 and
            // passes. A 149-character preview would fail.
            if (score >= minSize)
                return true
        }

        return false
    }

    override fun size2(): Int = 2
    override fun getType(): Int = 308
}
