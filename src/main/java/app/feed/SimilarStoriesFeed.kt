/*
 * Loads the stories similar to one article from articles/{id}/similar in a single request, using
 * the service from ServiceLocator. Each finished load sets loaded, so no second page is ever
 * requested.
 */
package app.feed

import app.feed.rows.FeedItem
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import issue.layout.Article

/**
 * The stories similar to one article, in one page; titled after the article.
 */
class SimilarStoriesFeed(val article: Article?) : FeedSource(ServiceLocator.getService()) {

    override var loaded = false

    override val sourceId: String
        get() = "similar"

    val similarStoriesTitle: String
        get() = article?.title ?: ""

    override fun reset() {
        loaded = false
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        val id = article?.articleId
        // Without an article id nothing is requested, and the feed ends with no rows.
        if (id == null) {
            loaded = true
            return Observable.just(emptyList())
        }
        return RestRequest(service, "articles/$id/similar").get()
            .observeOn(Schedulers.computation())
            .flatMapObservable { response ->
                loaded = true
                // Gson's asJsonArray throws if the response is not an array, which fails the
                // stream.
                parseArray(response.asJsonArray).toObservable()
            }
    }
}
