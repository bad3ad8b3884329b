/*
 * A typed row for a publication's title, cid and latest issue date; getType returns 15 whatever
 * feedItemType is.
 */
package app.feed.rows

import java.util.Date

class PublicationFeedItem(feedItemType: TypedFeedItem.FeedItemType, val title: String, val cid: String, val latestIssueDate: Date): TypedFeedItem(feedItemType) {
    val isSelected: Boolean = false

    override fun getType(): Int = 15
}
