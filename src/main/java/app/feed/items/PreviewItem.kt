package app.feed.items

import app.feed.rows.TypedFeedItem

/**
 * The heading row above the feed preview on the home hub; showPreview tells whether the preview
 * below it is open.
 */
class PreviewItem(@JvmField var showPreview: Boolean) : TypedFeedItem(FeedItemType.RSS) {
    override fun getType(): Int = 24
}
