package feeds

import app.feed.FeedSource

/** The feed whose request parameters decide how fetched items are read. */
class DataFilter(val source: FeedSource)
