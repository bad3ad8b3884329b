package app.articles

/** Posted on the event bus with the ids of the articles of an issue. */
class ArticleIdsEvent(val issueId: String?, val articleIds: IntArray)
