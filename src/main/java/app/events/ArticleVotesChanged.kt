package app.events

/**
 * Posted after the user voted on an article: its id and its vote, likes and dislikes, in that
 * order.
 */
class ArticleVotesChanged(val articleId: String?, val votes: IntArray)
