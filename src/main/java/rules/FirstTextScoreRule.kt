/*
 * Accepts a slice with at least three article items when the first article has media info and its
 * text score reaches 300. The score is 1.5 times the first article's summary text length plus its
 * preview text length. A missing summary, text or preview counts as 0.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class FirstTextScoreRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 3)
            return false

        if (articles[0].article.mediaInfo != null) {
            val minSize = 300.0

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
            // A 120-character summary scores 180, so the preview must add at least 120 characters
            // to reach 300.
            if (score >= minSize)
                return true
        }

        return false
    }

    override fun size2(): Int = 3
    override fun getType(): Int = 304
}
