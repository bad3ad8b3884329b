package app.catalog.lambdas

import androidx.lifecycle.MutableLiveData
import app.account.Resource
import app.feed.rows.FeedItem
import app.catalog6.SuggestionItem
import app.search2.ArticleSearchParams
import app.search2.SearchHistoryItem
import app.search2.SearchQuery
import catalog.PublicationCatalogApi.Sorting
import catalog.PublicationsOnlineSearchRepository
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * What the search screen searches and holds: publications (all, and downloaded ones), articles
 * page by page, catalog suggestions and the search history.
 */
class SearchRepository(
    val onlineSearchRepository: PublicationsOnlineSearchRepository,
    publicationSearch: PublicationSearch
) {
    val publicationsSearcher = PublicationsSearcher(publicationSearch)
    val downloadedSearcher = PublicationsSearcher(PublicationSearch(featuredContentRepository = publicationSearch.featuredContentRepository))

    val disposables = CompositeDisposable()
    val articleDisposables = CompositeDisposable()

    var currentQuery = ""
    var lastQuery = ""
    val pageSize = 20
    val debounceMillis = 300L
    val historyType = "publications"

    /** All publications matching the query: the search screen's titles (merged with the downloaded ones where it searches those too). */
    val publicationResults get() = publicationsSearcher.resultState
    /** Downloaded publications matching the query. */
    val featuredPublicationResults get() = downloadedSearcher.resultState
    val articleResults = MutableLiveData<Resource<ArticlesSearchResult>>()
    val categoryResults = MutableLiveData<Resource<List<SuggestionItem>>>()
    val pendingArticles get() = articleResults
    val results get() = articleResults

    var cachedCategories: Resource<List<SuggestionItem>> = Resource.EmptyResource()
    var cachedSuggestions: Resource<List<SearchHistoryItem>> = Resource.EmptyResource()

    /** The catalog suggestions and the search history under the names their handlers use. */
    var suggestionsResource: Resource<List<SuggestionItem>>
        get() = cachedCategories
        set(value) { cachedCategories = value }
    var historyResource: Resource<List<SearchHistoryItem>>
        get() = cachedSuggestions
        set(value) { cachedSuggestions = value }
    var searchHistory: Resource<List<SearchHistoryItem>>
        get() = cachedSuggestions
        set(value) { cachedSuggestions = value }
    val articlesLiveData get() = articleResults
    /** Articles of a page that came in while the previous page was still shown. */
    val pendingItems = ArrayList<FeedItem>()
    /** The page offset of the next article page. */
    var offset = 0

    /** Adds the new page's items that the list does not hold yet, in their order. */
    fun mergeArticles(target: MutableList<FeedItem>, items: List<FeedItem>) {
        for (item in items) if (item !in target) target.add(item)
    }

    var searchArticleParams = ArticleSearchParams(SearchQuery("", "Articles"), 72)
    /** Emits each new article search. */
    val articleParamsTrigger: PublishSubject<ArticleSearchParams> = PublishSubject.create()
    var articlesToken = 0
    /** The order of the article results. */
    var articleFilter = Sorting.Relevance

    fun searchArticles(query: SearchQuery, pageSize: Int, token: Int, sorting: Sorting): Single<JsonElement> =
        onlineSearchRepository.searchArticles(query, pageSize, token, sorting)

    /**
     * The articles found for query, at most scope of them, from the search feed's page that
     * starts at offset (pages of pageSize rows).
     */
    fun loadArticles(query: SearchQuery, scope: Int, offset: Int, pageSize: Int): Single<List<issue.layout.Article>> {
        val source = app.feed.SearchFeedSource(app.newspaper.ui.ServiceLocator.getService(), query)
        source.page = offset / pageSize
        return source.loadItems().firstOrError()
            .map { rows -> rows.filterIsInstance<app.feed.rows.ArticleFeedItem>().map { it.article }.take(scope) }
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    /** The pending suggestion request, disposed when the text changes. */
    val suggestionDisposables = CompositeDisposable()
    /** Catalog suggestions for the typed text. */
    val suggestionsLiveData get() = categoryResults

    companion object {
        /** Adds each found article to the list as a feed row, in the order found. */
        fun addResults(owner: SearchRepository, sink: MutableList<FeedItem>, articles: List<issue.layout.Article>?) {
            articles?.mapTo(sink) { app.feed.rows.ArticleFeedItem(it) }
        }
    }

    /** The server search area of this repository's history: 4, publications. */
    val dataSource = 4

    /** Each new article search runs through SearchQueryHandler2 (kept apart from disposables, which it clears). */
    val articleSearches = articleParamsTrigger.subscribe { SearchQueryHandler2(this)(it) }
}
