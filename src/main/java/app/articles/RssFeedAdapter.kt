package app.articles

/** RSS feeds show their rows with the plain block holders. */
class RssFeedAdapter : FeedAdapter()
