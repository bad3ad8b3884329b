/*
 * Feed row wrapping an ad config; its id is the config's hash code and it has no token.
 */
package app.feed.rows

import ads.AdConfig

class AdFeedItem(val adItem: AdConfig) : FeedItem {
    override fun getItemId(): Long {
        return adItem.hashCode().toLong();
    }
    
    override fun getType(): Int = 26
    
    override fun getToken(): String? {
        return null
    }
}
