/*
 * Carries banner data as a feed row with an identity-hash id and no token.
 */
package app.feed.rows

import banner.BannerData

class DataFeedItem(
    val data: BannerData
) : FeedItem {
    override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = 16
    override fun getToken(): String? {
        return null
    }
}
