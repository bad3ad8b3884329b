/*
 * Runs an article search for a SearchQuery in pages of 20 ranked by relevance and turns the hits
 * into feed rows. Each hit is only used for its RegionId. parseResponse collects these ids and
 * fetches the full items through requestItems, and the fetched entries, not the hits, become the
 * rows. page counts the pages already read, and loaded is set once a short page arrives.
 */
package app.feed

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import app.catalog4.SearchRequests
import catalog.PublicationCatalogApi.Sorting
import com.google.gson.JsonElement
import app.di4.AppContainer
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import app.feed.rows.FeedItem
import app.account.NetworkUtils
import app.search2.SearchQuery
import java.util.concurrent.Callable

class SearchFeedSource(
    service: Service?,
    val params: SearchQuery
) : FeedSource(
    service
) {

    var page = 0
    override var loaded = false

    override fun reset() {
        loaded = false
        page = 0
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        // A search is sent only when NetworkUtils.isNetworkStateChanged() is true and
        // useInternalRefNumber is off. Otherwise the load emits one empty list and marks the
        // source loaded.
        return if (NetworkUtils.isNetworkStateChanged() && !AppContainer.peekInstance().appConfiguration.settings.useInternalRefNumber) {
            val response = SearchRequests.searchArticles(
                params,
                20,
                page,
                Sorting.Relevance
            )
                .retry()
                .observeOn(Schedulers.computation())
            // Example: 45 hits give pages 0, 1 and 2 with 20, 20 and 5 results, and the third sets
            // loaded. Exactly 40 hits need a third, empty page to set it.
            response.flatMapObservable { element ->
                val results = resultsOf(element)
                // A page shorter than 20 is the last one.
                page++
                if (results.size() < 20) loaded = true
                parseArray(results).toObservable()
            }
        } else {
            Observable.fromCallable(Callable<List<FeedItem>> {
                loaded = true
                ArrayList()
            })
        }
    }

    override val sourceId: String
        get() = "search"
    /**
     * A new map is built on each read, so the language that requestItems writes into it is not
     * carried into the next request.
     */
    override val requestParams: HashMap<String, String?>
        get() = DefaultSearchParams()

    override fun parseResponse(
        array: JsonArray,
        map: HashMap<String, String?>
    ): Single<List<FeedItem>> {
        val ids = HashSet<String>()
        for (idea in array) {
            val element = idea.asJsonObject
            // Hits with a missing or JSON-null RegionId are skipped and so produce no row.
            if (element["RegionId"] == null || element["RegionId"].isJsonNull) {
                continue
            }
            val id = element["RegionId"].asString
            // Id and Type are written into each hit in place. The rows themselves come from the
            // fetched reply below, unwrapped by resultsOf.
            element.addProperty("Id", id)
            element.addProperty("Type", 1)
            ids.add(id)
        }
        return toFlowBlocks(
            requestItems(
                ids,
                map
            )
                .observeOn(Schedulers.computation())
                .map { resultsOf(it) }
        )
    }

    /** The result entries of a search reply: its "Items", or the reply itself when it is a list. */
    private fun resultsOf(element: JsonElement): JsonArray =
        if (element.isJsonArray) element.asJsonArray
        else element.asJsonObject.getAsJsonArray("Items") ?: JsonArray()

    class DefaultSearchParams : HashMap<String, String?>() {
        init {
            put("socialInfoArticles", "")
            put("comment", "LatestByAll")
        }
    }
}
