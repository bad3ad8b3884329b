package app.feed

import issue.layout.Article

/**
 * Adjusts each article of a feed as its flow blocks are attached.
 */
interface FeedListener {
    fun apply(article: Article)
}
