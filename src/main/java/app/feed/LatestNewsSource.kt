/*
 * Pages through the "latest-news" feed. Each loadItems call asks for the page after token, stores
 * the next token, and turns the page's Articles into rows through parseArray. loaded turns true
 * when the token runs out or an empty page arrives. reset clears both, so the next load starts
 * from the first page.
 */
package app.feed

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import api.FeedRequests
import com.evsanor.pressreader.android.core.Service
import app.feed.rows.BannerItem
import app.feed.rows.FeedItem
import java.io.IOException

class LatestNewsSource(service: Service?) : FeedSource(service) {

    val requestGate = FeedRequests()
    var token = ""
    override var loaded = false

    override val sourceId: String
        get() = "bookmarks"

    override fun reset() {
        loaded = false
        token = ""
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        // service must be non-null here. retry() resubscribes after every failed request with no
        // limit, so request errors do not reach the subscriber.
        val response = requestGate.getFeed(
            service!!,
            "latest-news",
            token
        ).retry().observeOn(
            Schedulers.computation()
        )
        return response.flatMapObservable { element ->
            val page = element.asJsonObject
            val articles = page.get("Articles")
            if (articles != null && articles.isJsonArray) {
                // An empty page ends the feed with a banner row.
                if (articles.asJsonArray.size() == 0) {
                    placeholder(this)
                } else {
                    // A missing or null token marks the last page.
                    token = page.get("Token")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    // Example: a page with Token "abc" keeps loaded false, and the next call asks
                    // for "abc". A page with no Token sets loaded.
                    if (token.isEmpty()) loaded = true
                    parseArray(articles.asJsonArray).toObservable()
                }
            } else {
                // A reply without an Articles array fails the stream with an IOException instead
                // of emitting rows.
                Observable.error(IOException("Something went wrong"))
            }
        }
    }

    companion object {
        @JvmStatic
        fun placeholder(source: LatestNewsSource): Observable<List<FeedItem>> {
            // Marking the source loaded makes isComplete report true after the banner.
            source.loaded = true
            val items = mutableListOf<FeedItem>()
            items.add(BannerItem())
            return Observable.just(items)
        }
    }

}
