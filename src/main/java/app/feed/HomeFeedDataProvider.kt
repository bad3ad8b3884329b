/*
 * Pages the personal home feed through HomeFeedClient, 20 items per request, each request sending
 * the token that the page before returned. loadItems parses each page on the computation scheduler
 * and updates token and loaded along the way, so loads must run one after another, and reset
 * starts again from the first page.
 */
package app.feed

import app.catalog4.HomeFeedClient
import app.feed.rows.FeedItem
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The personal home feed, paged forward by the token of the page before; an empty page ends it.
 */
class HomeFeedDataProvider(service: Service?) : FeedSource(service ?: ServiceLocator.getService()) {

    /**
     * The continuation token; "" asks for the first page.
     */
    var token = ""
    override var loaded = false

    override val sourceId: String
        get() = "homefeed"

    override fun reset() {
        loaded = false
        token = ""
        clearAll()
    }

    override fun loadItems(): Observable<List<FeedItem>> =
        HomeFeedClient.fetchHomeFeed(1, token, null, PAGE_SIZE, true)
            .observeOn(Schedulers.computation())
            .flatMapObservable { element ->
                val page = element.asJsonObject
                val items = page.get("FeedItems")
                if (items != null && items.isJsonArray) {
                    // An empty page ends the feed but leaves the old token in place.
                    if (items.asJsonArray.size() == 0) {
                        loaded = true
                        Observable.just(emptyList())
                    } else {
                        // A missing or JSON-null Token becomes "", which marks this page as the
                        // last.
                        token = page.get("Token")?.takeIf { !it.isJsonNull }?.asString ?: ""
                        if (token.isEmpty()) loaded = true
                        parseArray(items.asJsonArray).toObservable()
                    }
                } else {
                    // A response without a FeedItems array fails the stream, and token and loaded
                    // stay as they were.
                    Observable.error(IOException("Something went wrong"))
                }
            }

    companion object {
        const val PAGE_SIZE = 20
    }
}
