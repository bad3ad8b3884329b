/*
 * Success callback for an article search: it turns the returned articles into feed rows through
 * SearchRepository.addResults and publishes them as a success resource tagged with the query text.
 */
package app.catalog.lambdas

import app.account.Resource
import app.feed.rows.FeedItem
import app.search2.ArticleSearchParams
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import issue.layout.Article

class SearchResultsHandler(
    private val owner: SearchRepository,
    private val request: Resource.LoadingResource<ArticlesSearchResult>,
    private val callback: ArticleSearchParams?
) : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        val typed = list as List<Article>?
        val sink = ArrayList<FeedItem>()
        SearchRepository.addResults(owner, sink, typed)
        // Rows are published only while results still holds this request's loading resource, so
        // replies to superseded searches are dropped.
        if (owner.results.value == request) {
            owner.results.value = Resource.SuccessResource(ArticlesSearchResult(sink, 0, callback!!.query.queryText), false)
        }
    }
}
