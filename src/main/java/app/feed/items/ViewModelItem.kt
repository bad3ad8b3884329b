/*
 * Wraps a ViewModel as a feed item with fixed type 1002, no token, and an id from this wrapper's
 * own hashCode.
 */
package app.feed.items

import app.feed.rows.FeedItem
import androidx.lifecycle.ViewModel

class ViewModelItem(val vmmodel: ViewModel) : FeedItem {
    override fun getType(): Int {
        return 1002
    }

    override fun getItemId(): Long {
        return hashCode().toLong()
    }

    override fun getToken(): String? {
        return null
    }
}
