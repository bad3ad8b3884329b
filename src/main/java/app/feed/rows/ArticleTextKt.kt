/*
 * Scores an article at 1.5 per summary character, or zero without summary text.
 */
package app.feed.rows

fun ArticleFeedItem.estimateReadingTime(): Double {
    val text = article.getSummary(true)?.text
    val textLength = text?.length ?: 0

    return textLength * 1.5
}
