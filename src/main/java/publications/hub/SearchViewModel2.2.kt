package publications.hub

import app.account.ContextResources
import app.account.Resource
import app.account.isError
import app.account.isLoading
import app.account.isSuccess
import app.account.toLoading
import app.books.BooksRepository
import app.catalog.Interest
import app.catalog.lambdas.ArticlesPageFailed
import app.catalog.lambdas.ArticlesPageLoaded
import app.catalog.lambdas.SearchRepository
import app.catalog.lambdas.SuggestionsFailed
import app.catalog.lambdas.SuggestionsLoaded
import config.AppConfiguration
import app.di4.AppContainer
import app.history.SearchSuggestionsService
import app.books3.InterestsRepository
import app.search2.ArticleSearchParams
import app.search2.SearchHistoryItem
import app.search2.SearchQuery
import app.catalog6.SuggestionItem
import device.DeviceUtils
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.PublicationsHelper
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter2
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import issue.layout.ArticleTag
import java.util.concurrent.TimeUnit

class SearchViewModel2 constructor(
    val searchRepository: SearchRepository,
    val booksRepository: BooksRepository,
    appConfiguration: AppConfiguration,
    val resourcesManager: ContextResources
) : r1.v() {

    val booksEnabled = booksRepository.isBooksEnabled
    val suggestionItems = r1.n_2<PublicationsAdapter2.ContentFilter>()
    val newspaperItems = r1.n_2<PublicationsAdapter2.ContentFilter>()
    var isEmptyState: r1.l_2<Boolean> = r1.l_2<Boolean>()
    var loadingState: androidx.lifecycle.m_2<Resource<Boolean>>? = null
    var refreshingState: androidx.lifecycle.m_2<Resource<Boolean>>? = null

    var searchResultsState = r1.n_2<Resource<List<SuggestionItem>>>()
    var suggestionsState = r1.n_2<Resource<List<SearchHistoryItem>>>()
    val suggestionsLimit = 10
    val mainItemsState: r1.l_2<Resource<List<SuggestionItem>>> =
        r1.l_2<Resource<List<SuggestionItem>>>()
    val isTabsEnabled = true
    val isLoadingMore = r1.n_2<Boolean>()
    var interestsRepository: InterestsRepository? = null
    val interestsEnabled: Boolean
    val interestsState = r1.n_2<Resource<List<Interest>>>()
    val bookResultsState = r1.n_2<Resource<List<Book>>>()
    var nextPageToken: String? = null
    var lastQuery = ""
    var isSearchActive: Boolean? = null
    val homeFeedSectionEvent = r1.n_2<HomeFeedSection>()

    val titleState = r1.n_2<String>()
    val selectedBookEvent = r1.n_2<Book>()

    var pendingArticlesState: r1.n_2<Any> = r1.n_2<Any>()
    var pendingPublicationsState: r1.n_2<Any> = r1.n_2<Any>()
    val selectedNewspapers = ArrayList<Publication>()
    val isQueryEmpty: r1.l_2<Boolean> = r1.l_2<Boolean>()
    val isNoResultsState = r1.n_2<Boolean>()
    val isRefreshingState = r1.n_2<Boolean>()
    val articleLoadingState = r1.l_2<Resource<Boolean>>()
    val bookLoadingState = r1.l_2<Resource<Boolean>>()
    val interestLoadingState = r1.l_2<Resource<Boolean>>()

    val bookPageSize = 20
    val defaultPageSize: Int = searchRepository.pageSize
    val articlePageSize = 72
    var currentArticleQuery = ""
    var pendingArticleQuery = ""

    val newspaperDisposables = hq.a_2()
    val interestDisposables = hq.a_2()
    val bookDisposables = hq.a_2()
    val isSearchUiEnabled: Boolean
    val searchCache = LinkedHashMap<Pair<NewspaperFilter?, String>, PublicationsSearchResult>()

    init {
        interestsEnabled = appConfiguration.interests.isEnabled
        isSearchUiEnabled = !appConfiguration.search.isHidden
    }

    /**
     * Cleanup order: the running publications search job is cancelled and its reference cleared
     * before the searchers are cleared, and cached categories and suggestions are reset so a new
     * instance reloads them.
     */
    override fun e() {
        val repository = searchRepository
        repository.disposables.d()
        val publicationsSearcher = repository.publicationsSearcher
        val searchJob = publicationsSearcher.searchJob
        if (searchJob != null) {
            wq.f_2.cancel(searchJob)
            publicationsSearcher.searchJob = null
        }
        publicationsSearcher.clear()
        repository.downloadedSearcher.clear()
        repository.articleDisposables.d()
        repository.cachedCategories = Resource.EmptyResource()
        repository.cachedSuggestions = Resource.EmptyResource()
        newspaperDisposables.d()
        interestDisposables.d()
        bookDisposables.d()
    }

    fun isIdleOrEmpty(resource: Resource<*>?): Boolean {
        // Loading with no data is treated like having no result yet, so callers can show an idle
        // or empty state instead of stale content.
        return resource == null || resource is Resource.EmptyResource<*> || (resource.isLoading() && resource.data == null)
    }

    fun mapSearchState(resource: Resource<*>?): Resource<Boolean> {
        return when (resource) {
            is Resource.EmptyResource<*> -> {
                Resource.LoadingResource()
            }

            is Resource.LoadingResource<*> -> {
                // Loading with data already present counts as success, so results stay visible
                // while a refresh runs; only loading with no data shows the spinner.
                if (resource.data == null) Resource.LoadingResource() else Resource.SuccessResource(true, false)
            }

            is Resource.ErrorResource<*> -> {
                Resource.ErrorResource(resource.message, false)
            }

            is Resource.SuccessResource<*> -> {
                // A successful search with an empty list is reported as an error whose message
                // embeds the current query, so the UI shows a "no results" text instead of an
                // empty success.
                if ((resource.data as List<*>).isEmpty()) Resource.ErrorResource(
                    String.format(
                        resourcesManager.getString(R.string.error_searching),
                        searchRepository.currentQuery
                    ), false
                ) else Resource.SuccessResource(true, false)
            }

            else -> {
                Resource.SuccessResource(true, false)
            }
        }
    }

    fun combinePublicationResults(): Resource<*>? {
        val downloadedResource = searchRepository.publicationResults.d()
        val publicationsResource = searchRepository.featuredPublicationResults.d()
        // When both sources failed, the downloaded error is returned and the featured error is
        // dropped.
        if ((downloadedResource != null && downloadedResource.isError()) && (publicationsResource != null && publicationsResource.isError())) {
            return downloadedResource
        }
        // Merging waits until both sources have settled (success or error); one failed source
        // still yields a success built from the other, with empty lists for missing parts.
        if (downloadedResource != null && (downloadedResource.isSuccess() || downloadedResource.isError()) &&
            publicationsResource != null && (publicationsResource.isSuccess() || publicationsResource.isError())
        ) {
            selectedNewspapers.clear()
            val downloadedNewspapers = downloadedResource.data?.newspapers?.data
            if (downloadedNewspapers != null) {
                selectedNewspapers.addAll(downloadedNewspapers)
            }
            val publicationsData = publicationsResource.data
            val pbsList: List<Publication> = publicationsData?.newspapers?.data ?: emptyList()

            // Downloaded publications come first, followed by the remaining search results
            val mergeResult = pbsList.filter { it !in selectedNewspapers }.toMutableList()
            mergeResult.addAll(0, selectedNewspapers)
            val filter: NewspaperFilter = publicationsResource.data?.filter ?: PublicationsHelper.createAllFilter()
            val newspapers = Resource.SuccessResource(mergeResult, false)
            val countries = publicationsResource.data?.countries ?: emptyList()
            val categories = publicationsResource.data?.categories ?: emptyList()
            val languages = publicationsResource.data?.languages ?: emptyList()
            val regions = publicationsResource.data?.regions
            val customCategories = publicationsResource.data?.customCategories
            val result = PublicationsSearchResult(filter, newspapers, countries, categories, languages, regions, customCategories)
            // The cache flag comes only from the featured results; downloaded results never affect
            // it.
            return Resource.SuccessResource(result, publicationsResource.isFromCache)
        }
        // Any non-empty source that has not settled makes the combined state loading; only when
        // both are null or empty is the result empty.
        if ((downloadedResource != null && downloadedResource !is Resource.EmptyResource<*>) || (publicationsResource != null && publicationsResource !is Resource.EmptyResource<*>)) {
            return Resource.LoadingResource<PublicationsSearchResult>()
        }
        return Resource.EmptyResource<PublicationsSearchResult>()
    }

    fun buildSuggestionItems(): Resource<List<SuggestionItem>> {
        val historyResource = suggestionsState.d()
        val catalogSuggestions = searchRepository.categoryResults.d()

        val suggestionItems: Resource<List<SuggestionItem>>
        if (historyResource is Resource.SuccessResource) {
            val hasCatalogSuggestions = catalogSuggestions is Resource.SuccessResource && catalogSuggestions.data.isNotEmpty()
            // Limit applies to history only when catalog suggestions follow it, and always to
            // catalog suggestions: for example, 12 history items and 3 catalog items on a phone
            // show 4 history rows and 3 catalog rows.
            val limit = if (DeviceUtils.isTablet()) 8 else 4

            val combined = ArrayList<SuggestionItem>()

            if (historyResource.data.isNotEmpty()) {
                combined.add(SuggestionItem.HistoryHeader)
                // History is shortened when catalog suggestions are shown below it
                if (hasCatalogSuggestions) {
                    combined.addAll(historyResource.data.take(limit).map { SuggestionItem.HistoryItem(it.value) })
                } else {
                    combined.addAll(historyResource.data.map { SuggestionItem.HistoryItem(it.value) })
                }
            }

            if (catalogSuggestions is Resource.SuccessResource && catalogSuggestions.data.isNotEmpty()) {
                combined.add(SuggestionItem.StoryHeader)
                combined.addAll(catalogSuggestions.data.take(limit).map { SuggestionItem.StorySuggestionItem(it.value) })
            }

            suggestionItems = Resource.SuccessResource(combined, false)
        } else if (historyResource is Resource.ErrorResource) {
            suggestionItems = Resource.ErrorResource(historyResource.message, historyResource.isRecoverable)
        } else {
            suggestionItems = Resource.LoadingResource()
        }
        return suggestionItems
    }

    fun resetSearch() {
        // Downloaded publications are not searched when resetting; only the main publications
        // searcher gets the empty query.
        setQuery("", false)
        if (interestsEnabled) {
            searchInterests("")
        }
        if (booksEnabled) {
            searchBooks("")
        }
        pendingArticleQuery = ""
        // Article parameters are reset through setArticleParams so the trigger also emits the
        // empty query, not just the stored params.
        setArticleParams(SearchQuery("", "Articles"))
        val repository = searchRepository
        repository.publicationsSearcher.reset()
        repository.articleResults.k(Resource.EmptyResource())
        repository.categoryResults.k(Resource.EmptyResource())
        searchCache.clear()
    }

    fun loadSuggestions() {
        // Existing data is kept while loading so the list does not blank out during a reload.
        suggestionsState.k(suggestionsState.d().toLoading())
        val repository = searchRepository
        val limit = suggestionsLimit
        val completion = { categoriesResource: Resource<List<SearchHistoryItem>> ->
            val items = categoriesResource.data
            if (items != null) {
                suggestionsState.k(Resource.SuccessResource(items, false))
            } else if (categoriesResource is Resource.LoadingResource<*>) {
                suggestionsState.k(suggestionsState.d().toLoading())
            } else if (categoriesResource is Resource.ErrorResource<*>) {
                // A failed history load is stored with an empty message and marked recoverable.
                suggestionsState.k(Resource.ErrorResource("", true))
            }
        }
        // The repository cache is marked loading before the request starts so other readers see
        // the in-flight state.
        repository.cachedSuggestions = repository.cachedSuggestions.asLoading()
        repository.disposables.b(
            SearchSuggestionsService.loadHistory("", repository.historyType, limit)
                .x()
                .w(emptyList<SearchHistoryItem>())
                .t(gq.a_2.a())
                .A(SuggestionsLoaded(repository, completion), SuggestionsFailed(repository))
        )
    }

    fun loadInterests() {
        // A load already in progress is not started again; this also covers a search started by
        // searchInterests.
        if (interestsState.d() is Resource.LoadingResource<*>) {
            return
        }

        val repository = interestsRepository
        if (repository != null) {
            // Previously loaded interests are captured before the state switches to loading-more,
            // so the page handler can append the new page to them.
            val cachedInterests = interestsState.d()?.data
            interestsState.k(interestsState.d()?.asLoading(isLoadingMore = true))
            interestDisposables.b(
                repository.loadInterests()
                    .C(br.a_2.c)
                    .t(gq.a_2.a())
                    .x()
                    .A(InterestsPageLoaded(cachedInterests, repository, this), InterestsPageFailed(this))
            )
        }
    }

    fun openInterest(interest: Interest) {
        homeFeedSectionEvent
            .l(HomeFeedSection(ArticleTag(interest.id, interest.name, 0.0)))
    }

    fun setArticleParams(query: SearchQuery) {
        val params = ArticleSearchParams(query, articlePageSize)
        val repository = searchRepository
        repository.searchArticleParams = params
        repository.articleParamsTrigger.p(params)
    }

    fun applyPendingArticleQuery() {
        // Nothing happens when no query is pending; after applying, the pending query is cleared
        // so it runs only once.
        if (pendingArticleQuery.isNotEmpty()) {
            setArticleParams(SearchQuery(pendingArticleQuery, "Articles"))
            pendingArticleQuery = ""
        }
    }

    fun searchBooks(query: String) {
        // Any earlier book request is disposed and paging restarts, so a late response for an
        // older query cannot overwrite the new one.
        bookDisposables.d()
        nextPageToken = null

        // An empty query clears results without a request.
        if (query.length == 0) {
            lastQuery = ""
            bookResultsState.k(Resource.EmptyResource())
            return
        }
        bookResultsState.k(Resource.LoadingResource())
        bookDisposables.b(
            booksRepository.searchBooks(query, bookPageSize, null)
                .h(searchRepository.debounceMillis, TimeUnit.MILLISECONDS)
                .C(br.a_2.c)
                .t(gq.a_2.a())
                .x()
                .A(
                    { result: BookPagedResult ->
                        lastQuery = String(query.toCharArray())
                        // If the state was cleared to null meanwhile, null is kept instead of
                        // reviving results; more pages are flagged only while a next token exists.
                        bookResultsState.k(
                            if (bookResultsState.d() != null) Resource.SuccessResource(result.books, result.nextPageToken != null) else null
                        )
                        // The token is stored after publishing, so a load-more reacting to the new
                        // state may still see the previous token.
                        nextPageToken = result.nextPageToken
                    }
                ) { throwable: Throwable ->
                    rw.a_2.a.d(throwable)
                    bookResultsState.k(
                        Resource.ErrorResource(
                            resourcesManager.getString(R.string.error_contacting_server), true
                        )
                    )
                }
        )
    }

    fun searchInterests(query: String) {
        val repository = interestsRepository
        if (repository != null) {
            // Paging state (loaded list and offset) is reset together with the query so the next
            // load starts from the first page.
            interestDisposables.d()
            interestsState.k(Resource.LoadingResource())
            repository.loadedInterests.clear()
            repository.offset = 0
            repository.query = query
            interestDisposables.b(
                repository.loadInterests()
                    .h(searchRepository.debounceMillis, TimeUnit.MILLISECONDS)
                    .C(br.a_2.c)
                    .t(gq.a_2.a())
                    .x()
                    .A(
                        { interests: List<Interest> ->
                            interestsState.k(
                                if (interestsState.d() != null) Resource.SuccessResource(
                                    interests, interests.size >= repository.pageSize
                                ) else null
                            )
                        }
                    ) { throwable: Throwable ->
                        rw.a_2.a.d(throwable)
                        // Failures replace any earlier results with a recoverable server error.
                        interestsState.k(
                            Resource.ErrorResource(
                                resourcesManager.getString(R.string.error_contacting_server), true
                            )
                        )
                    }
            )
        }
    }

    fun loadMoreArticles() {
        val repository = searchRepository
        // Load-more is ignored while a load is running or when there is no first page of articles
        // to extend.
        if (repository.articleResults.d() is Resource.LoadingResource<*>) return

        val articles = repository.articleResults.d()?.data?.items
        if (articles == null || articles.isEmpty()) return

        // The current list is marked as loading more; the same state is handed to both handlers so
        // they can restore or extend it.
        val loadingState = repository.articleResults.d()?.asLoading(isLoadingMore = true)
        if (loadingState != null) repository.articleResults.k(loadingState)
        repository.articleDisposables.b(
            repository.searchArticles(
                repository.searchArticleParams.query,
                repository.searchArticleParams.pageSize,
                repository.articlesToken,
                repository.articleFilter
            )
                .A(
                    ArticlesPageLoaded(repository, loadingState, articles),
                    ArticlesPageFailed(repository, loadingState)
                )
        )
    }

    fun setQuery(query: String, includeDownloaded: Boolean) {
        val repository = searchRepository
        repository.currentQuery = query
        // The downloaded filter is rebuilt on every search so its title follows the current
        // locale.
        if (includeDownloaded) {
            val downloadedSearcher = repository.downloadedSearcher
            val title = AppContainer.getInstance().context.getString(R.string.downloaded)
            downloadedSearcher.filter = NewspaperFilter(NewspaperFilter.Mode.Downloaded, title, NewspaperFilter.Sort.Title)
            repository.downloadedSearcher.search(query)
        }
        val publicationsSearcher = repository.publicationsSearcher
        // The publications search keeps its existing filter; only the query changes.
        publicationsSearcher.search(query, publicationsSearcher.filter)
    }

    fun publishSearchItems(searchItems: Resource<List<SuggestionItem>>) {
        val items = searchItems.data
        if (items != null) {
            searchResultsState.k(
                Resource.SuccessResource(items, false)
            )
        } else if (searchItems is Resource.LoadingResource<*>) {
            searchResultsState.k(
                searchResultsState.d().toLoading()
            )
        } else if (searchItems is Resource.ErrorResource<*>) {
            // Errors are published with an empty message, so any text shown comes from the UI.
            searchResultsState.k(
                Resource.ErrorResource("", true)
            )
        }
    }
}
