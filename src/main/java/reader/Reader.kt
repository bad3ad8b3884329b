package reader

import app.feed.FeedSource

/** The reading screen that a flow router hosts, with the feed it reads from. */
interface Reader {
    val feedSource: FeedSource
}
