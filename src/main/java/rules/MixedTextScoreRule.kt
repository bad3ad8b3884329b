/*
 * Accepts a slice with at least three article items when the first two have media info and a mixed
 * score reaches 350. The summary length comes from the first article, but the preview length comes
 * from the third. Missing values count as 0.
 */
package rules

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.items.ItemGroup
import util.CollectionFilters

class MixedTextScoreRule : ItemGroup {
    override fun addItems(data: List<FeedItem?>): Boolean {
        val articles = CollectionFilters.ofType(data, ArticleFeedItem::class.java)
        if (articles.size < 3)
            return false

        if (articles[0].article.mediaInfo != null && articles[1].article.mediaInfo != null) {
            val minSize = 350.0

            // Text block of the first article weighted 1.5 times, plus the HTML length of the third
            var score = 0.0
            val textBlock = articles[0].article.getSummary(true)
            val textBlockLength = when {
                textBlock != null -> textBlock.text?.length
                else -> 0
            } ?: 0
            score += textBlockLength * 1.5

            // Index 2 always exists here, because the guard above returns false for fewer than
            // three articles.
            val html = articles[2].article.previewText
            val htmlLength = when {
                html != null -> html.length
                else -> 0
            }

            score += htmlLength
            // A 200-character summary scores 300, so the third article's preview needs at least 50
            // characters.
            if (score >= minSize)
                return true
        }

        return false
    }

    override fun size2(): Int = 3
    override fun getType(): Int = 305
}
