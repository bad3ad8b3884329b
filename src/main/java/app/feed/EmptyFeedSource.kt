/*
 * A feed source with no content: it is always loaded, reset does nothing, and each load emits one
 * empty list.
 */
package app.feed

import io.reactivex.rxjava3.core.Observable
import com.evsanor.pressreader.android.core.Service
import app.feed.rows.FeedItem

class EmptyFeedSource(service: Service?) : FeedSource(service) {

    override val sourceId: String
        get() = ""
    override val loaded: Boolean
        get() = true

    override fun reset() {

    }

    override fun loadItems(): Observable<List<FeedItem>> {
        return Observable.just(
            mutableListOf()
        )
    }
}
