package app.feed

import api.FeedRequests
import app.feed.rows.BannerItem
import app.feed.rows.FeedItem
import app.timing.CachedEntry
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonArray
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The articles of a collection opened from a home feed section of type 7: the named feed
 * "collection-<id>", paged by token. [entry] carries the collection id (its timestamp field) and
 * title (its value field). An empty page ends the feed with a banner row.
 */
class ArticlesLoader(service: Service?, val entry: CachedEntry) : FeedSource(service) {

    private val requests = FeedRequests()

    @JvmField
    var token = ""

    @JvmField
    var endReached = false

    val collectionId: Long
        get() = entry.timestamp

    val title: String?
        get() = entry.value

    override val sourceId: String
        get() = "collection-$collectionId"

    override val loaded: Boolean
        get() = endReached

    override fun reset() {
        token = ""
        endReached = false
        clearAll()
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        val service = service ?: return Observable.error(IOException("No service for $sourceId"))
        return requests.getFeed(service, sourceId, token)
            .observeOn(Schedulers.computation())
            .flatMap { element ->
                val page = element.asJsonObject
                val articles = page.get("Articles")
                when {
                    articles == null || !articles.isJsonArray -> Single.error(IOException("Something went wrong"))
                    articles.asJsonArray.size() == 0 -> {
                        endReached = true
                        Single.just(listOf<FeedItem>(BannerItem()))
                    }
                    else -> {
                        // A missing or null token marks the last page.
                        token = page.get("Token")?.takeIf { !it.isJsonNull }?.asString ?: ""
                        if (token.isEmpty()) endReached = true
                        parseArticles(articles.asJsonArray)
                    }
                }
            }
            .toObservable()
    }

    /** The feed rows of one page of article JSON. */
    fun parseArticles(array: JsonArray): Single<List<FeedItem>> = parseArray(array)
}
