package app.catalog.lambdas

import app.account.Resource
import app.feed.SearchFeedSource
import app.feed.rows.FeedItem
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * One more page of article results: its entries are turned into feed items and appended to the
 * articles shown, unless a newer search has replaced the list meanwhile.
 */
class ArticlesPageLoaded(
    private val repository: SearchRepository,
    private val loadingState: Resource<ArticlesSearchResult>?,
    private val articles: List<FeedItem>
) : Consumer<JsonElement> {
    override fun accept(page: JsonElement) {
        val params = repository.searchArticleParams
        // The reply is either the list of results or an object holding them under "Items".
        val results = if (page.isJsonArray) page.asJsonArray else page.asJsonObject.getAsJsonArray("Items") ?: JsonArray()
        repository.articleDisposables.add(
            SearchFeedSource(ServiceLocator.getService(), params.query).parseArray(results)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    if (repository.articleResults.value === loadingState) {
                        repository.articlesToken++
                        repository.articleResults.value = Resource.SuccessResource(
                            ArticlesSearchResult(articles + items, articles.size, params.query.queryText.orEmpty()),
                            false
                        )
                    }
                }, ArticlesPageFailed(repository, loadingState))
        )
    }
}
