/*
 * Wraps a home feed section as a row, so each new instance gets a new identity-hash id; it has no
 * token.
 */
package app.feed.rows

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

class HomeFeedSectionItem(
    val section: HomeFeedSection
) : FeedItem {
    override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = 11
    override fun getToken(): String? {
        return null
    }
}
