/*
 * Drives the search screen: it sets queries on the search repository, searches books and interests
 * after a debounce delay, loads history suggestions and article pages, and reduces their results
 * to LiveData states the pages observe. Books, interests and newspapers each have their own
 * CompositeDisposable, while suggestions and articles use the repository's; searchBooks and
 * searchInterests clear theirs first so only the latest query delivers. Helpers merge downloaded
 * and catalog publication results with downloaded titles first, and build the suggestion list from
 * history and catalog suggestions. onCleared cancels the publications search job and resets
 * repository caches.
 */
package publications.hub

import app.account.ContextResources
import app.account.Resource
import app.account.data
import app.account.isError
import app.account.isLoading
import app.account.isSuccess
import app.account.toLoading
import books.BooksRepository
import app.catalog.Interest
import app.catalog.lambdas.ArticlesPageFailed
import app.catalog.lambdas.ArticlesPageLoaded
import app.catalog.lambdas.SearchRepository
import config.AppConfiguration
import app.di4.AppContainer
import app.books3.InterestsRepository
import app.search2.ArticleSearchParams
import app.search2.SearchHistoryItem
import app.search2.SearchHistoryLoader
import app.search2.SearchQuery
import app.catalog6.SuggestionItem
import device.DeviceUtils
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import issue.layout.ArticleTag
import java.util.concurrent.TimeUnit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.FunctionAdapter
import timber.log.Timber

class SearchViewModel2 constructor(
    val searchRepository: SearchRepository,
    val booksRepository: BooksRepository,
    appConfiguration: AppConfiguration,
    val resourcesManager: ContextResources
) : ViewModel() {

    /**
     * Read once at construction, so resetSearch follows availability as it was then.
     */
    val booksEnabled = booksRepository.isBooksAvailableSync()
    val suggestionItems = MutableLiveData<SearchPagerAdapter.ContentFilter>()
    val newspaperItems = MutableLiveData<SearchPagerAdapter.ContentFilter>()
    var isEmptyState: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    var loadingState = MutableLiveData<Resource<Boolean>>()
    var refreshingState: LiveData<Resource<Boolean>>? = null

    var searchResultsState = MutableLiveData<Resource<List<SuggestionItem>>>()
    var suggestionsState = MutableLiveData<Resource<List<SearchHistoryItem>>>()
    val suggestionsLimit = 10
    val mainItemsState: MediatorLiveData<Resource<List<SuggestionItem>>> =
        MediatorLiveData<Resource<List<SuggestionItem>>>()
    val isTabsEnabled = true
    val isLoadingMore = MutableLiveData<Boolean>()
    var interestsRepository: InterestsRepository? = null
    val interestsEnabled: Boolean
    val interestsState = MutableLiveData<Resource<List<Interest>>>()
    val bookResultsState = MutableLiveData<Resource<List<Book>>>()
    /**
     * Token for the next books page; null before a search, after a reset, or when the last page
     * had none.
     */
    var nextPageToken: String? = null
    /**
     * Query of the last books search that succeeded; empty after an empty query.
     */
    var lastQuery = ""
    var isSearchActive: Boolean? = null
    val homeFeedSectionEvent = MutableLiveData<HomeFeedSection>()

    val titleState = MutableLiveData<String>()
    val selectedBookEvent = MutableLiveData<Book>()

    var pendingArticlesState: MutableLiveData<Resource<ArticlesSearchResult>> = MutableLiveData()
    var pendingPublicationsState: MutableLiveData<Resource<PublicationsSearchResult>> = MutableLiveData()
    /**
     * Buffer of downloaded publications, emptied and refilled each time combinePublicationResults
     * merges.
     */
    val selectedNewspapers = ArrayList<Publication>()
    val isQueryEmpty: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    val isNoResultsState = MediatorLiveData<Boolean>()
    val isRefreshingState = MutableLiveData<Boolean>()
    val articleLoadingState = MediatorLiveData<Resource<Boolean>>()
    val bookLoadingState = MediatorLiveData<Resource<Boolean>>()
    val interestLoadingState = MediatorLiveData<Resource<Boolean>>()

    /** Null until the fragment first wires the sources; then whether downloaded titles are searched too. */
    var hasPendingUpdate: Boolean? = null
    /** Interest and book results reduced to a search status (mapSearchState). */
    lateinit var interestsMapped: LiveData<Resource<Boolean>>
    /**
     * Both mapped states must be assigned before their status getters are read; earlier access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bookResultsMapped: LiveData<Resource<Boolean>>
    val booksSearchStatus get() = bookResultsMapped
    /** The tab the pager shows, as the page callback posts it. */
    val currentDestination get() = suggestionItems
    /** The suggestion list shown with tabs: history and catalog suggestions. */
    val searchItems get() = mainItemsState
    /** The interests results and their search status, as the interests page reads them. */
    val interestsResult get() = interestsState
    val interestsSearchStatus get() = interestsMapped
    /** Set false on scrolling a results page, which hides the keyboard. */
    val keyboardVisible get() = isLoadingMore

    /** The next page of interests. */
    fun loadMore() = loadInterests()

    val bookPageSize = 20
    /**
     * Read from the repository once, at construction.
     */
    val defaultPageSize: Int = searchRepository.pageSize
    val articlePageSize = 72
    var currentArticleQuery = ""
    /**
     * Held back until applyPendingArticleQuery sends it.
     */
    var pendingArticleQuery = ""

    /**
     * Disposed in onCleared; after that, anything added to them is disposed at once.
     */
    val newspaperDisposables = CompositeDisposable()
    val interestDisposables = CompositeDisposable()
    val bookDisposables = CompositeDisposable()
    val isSearchUiEnabled: Boolean
    /**
     * Keeps insertion order; resetSearch empties it.
     */
    val searchCache = LinkedHashMap<String, android.os.Parcelable?>()

    /**
     * Configuration is read once, so these flags don't follow later configuration changes.
     */
    init {
        interestsEnabled = appConfiguration.interests.isEnabled
        isSearchUiEnabled = !appConfiguration.search.isHidden
    }

    /**
     * The repository's containers are only cleared, whereas this view model's three are disposed
     * for good.
     */
    override fun onCleared() {
        val repository = searchRepository
        repository.disposables.clear()
        val publicationsSearcher = repository.publicationsSearcher
        val searchJob = publicationsSearcher.searchJob
        if (searchJob != null) {
            // The job is cancelled and dropped before the searcher is cleared, so clear runs with
            // no live search.
            SubscriptionHelper.cancel(searchJob)
            publicationsSearcher.searchJob = null
        }
        publicationsSearcher.clear()
        repository.downloadedSearcher.clear()
        repository.articleDisposables.clear()
        repository.cachedCategories = Resource.EmptyResource()
        repository.cachedSuggestions = Resource.EmptyResource()
        newspaperDisposables.dispose()
        interestDisposables.dispose()
        bookDisposables.dispose()
    }

    /**
     * True for null, Empty, or loading with no earlier data; loading that still holds old results
     * counts as content, e.g. a refresh over shown results returns false.
     */
    fun isIdleOrEmpty(resource: Resource<*>?): Boolean {
        return resource == null || resource is Resource.EmptyResource<*> || (resource.isLoading && resource.data == null)
    }

    /**
     * Reduces a result resource to a search status: Empty becomes Loading; Loading stays Loading
     * unless it holds data, then Success; Error keeps its message but becomes non-recoverable;
     * Success with an empty list becomes a no-results error, otherwise Success(true).
     */
    fun mapSearchState(resource: Resource<*>?): Resource<Boolean> {
        return when (resource) {
            is Resource.EmptyResource<*> -> {
                Resource.LoadingResource()
            }

            is Resource.LoadingResource<*> -> {
                if (resource.data == null) Resource.LoadingResource() else Resource.SuccessResource(true, false)
            }

            is Resource.ErrorResource<*> -> {
                Resource.ErrorResource(resource.message, false)
            }

            is Resource.SuccessResource<*> -> {
                // Success data must be a List, or the cast throws; e.g. an empty list for query
                // "tea" gives the error_searching text formatted with "tea".
                if ((resource.data as List<*>).isEmpty()) Resource.ErrorResource(
                    String.format(
                        resourcesManager.getString(R.string.error_searching),
                        searchRepository.currentQuery
                    ), false
                ) else Resource.SuccessResource(true, false)
            }

            else -> {
                // Reached for null and any other Resource subtype, which count as success.
                Resource.SuccessResource(true, false)
            }
        }
    }

    /**
     * Combines the downloaded and catalog publication results into one state: merged success once
     * both have finished, loading while either has started, Empty when neither has.
     */
    fun combinePublicationResults(): Resource<PublicationsSearchResult>? {
        val downloadedResource = searchRepository.publicationResults.value
        val publicationsResource = searchRepository.featuredPublicationResults.value
        // When both sides failed, the downloaded error is returned as it is.
        if ((downloadedResource != null && downloadedResource.isError) && (publicationsResource != null && publicationsResource.isError)) {
            return downloadedResource
        }
        // Once each side is a success or an error, an error side contributes only whatever data it
        // still carries and doesn't block the merge.
        if (downloadedResource != null && (downloadedResource.isSuccess || downloadedResource.isError) &&
            publicationsResource != null && (publicationsResource.isSuccess || publicationsResource.isError)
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
            // Downloaded titles lead and duplicates from the catalog are dropped by equality, e.g.
            // downloaded [A] and catalog [B, A, C] give [A, B, C].
            mergeResult.addAll(0, selectedNewspapers)
            // Filter and facets come only from the catalog side; a missing filter falls back to
            // the all filter and missing facet lists to empty, while regions and custom categories
            // may stay null.
            val filter: NewspaperFilter = publicationsResource.data?.filter ?: createAllFilter()
            val newspapers = Resource.SuccessResource<List<Publication>>(mergeResult, false)
            val countries = publicationsResource.data?.countries ?: emptyList()
            val categories = publicationsResource.data?.categories ?: emptyList()
            val languages = publicationsResource.data?.languages ?: emptyList()
            val regions = publicationsResource.data?.regions
            val customCategories = publicationsResource.data?.customCategories
            val result = PublicationsSearchResult(filter, newspapers, countries, categories, languages, regions, customCategories)
            // The cache flag follows the catalog result.
            return Resource.SuccessResource(result, publicationsResource.fromCache)
        }
        // Either side having started, even with an error, reports loading until both have
        // finished.
        if ((downloadedResource != null && downloadedResource !is Resource.EmptyResource<*>) || (publicationsResource != null && publicationsResource !is Resource.EmptyResource<*>)) {
            return Resource.LoadingResource<PublicationsSearchResult>()
        }
        return Resource.EmptyResource<PublicationsSearchResult>()
    }

    /**
     * History drives the state: a history error gives an error keeping its recoverable flag, and
     * unfinished history gives loading even when catalog suggestions are ready.
     */
    fun buildSuggestionItems(): Resource<List<SuggestionItem>> {
        val historyResource = suggestionsState.value
        val catalogSuggestions = searchRepository.categoryResults.value

        val suggestionItems: Resource<List<SuggestionItem>>
        if (historyResource is Resource.SuccessResource) {
            val hasCatalogSuggestions = catalogSuggestions is Resource.SuccessResource && catalogSuggestions.data.isNotEmpty()
            // Each section is capped at 8 on tablets and 4 otherwise; catalog suggestions are
            // always capped, history only when catalog suggestions exist, e.g. phone, 6 history
            // and 3 catalog give header, 4 history, header, 3 catalog.
            val limit = if (DeviceUtils.isTablet()) 8 else 4

            val combined = ArrayList<SuggestionItem>()

            if (historyResource.data.isNotEmpty()) {
                combined.add(SuggestionItem.HistoryHeader)
                // History is shortened when catalog suggestions are shown below it
                if (hasCatalogSuggestions) {
                    combined.addAll(historyResource.data.take(limit).map { SuggestionItem.HistoryItem(it.text) })
                } else {
                    combined.addAll(historyResource.data.map { SuggestionItem.HistoryItem(it.text) })
                }
            }

            if (catalogSuggestions is Resource.SuccessResource && catalogSuggestions.data.isNotEmpty()) {
                combined.add(SuggestionItem.StoryHeader)
                combined.addAll(catalogSuggestions.data.take(limit))
            }

            suggestionItems = Resource.SuccessResource(combined, false)
        } else if (historyResource is Resource.ErrorResource) {
            suggestionItems = Resource.ErrorResource(historyResource.message, historyResource.recoverable)
        } else {
            suggestionItems = Resource.LoadingResource()
        }
        return suggestionItems
    }

    /**
     * Returns every search kind to its empty state. searchBooks with an empty query just cancels
     * and publishes Empty without a request, whereas searchInterests has no such shortcut and
     * still loads with an empty query.
     */
    fun resetSearch() {
        // Passing false skips the downloaded searcher; only the publications searcher is searched.
        setQuery("", false)
        if (interestsEnabled) {
            searchInterests("")
        }
        if (booksEnabled) {
            searchBooks("")
        }
        // Emptied so a later applyPendingArticleQuery can't resend an old query.
        pendingArticleQuery = ""
        setArticleParams(SearchQuery("", "Articles"))
        val repository = searchRepository
        repository.publicationsSearcher.reset()
        repository.articleResults.setValue(Resource.EmptyResource())
        repository.categoryResults.setValue(Resource.EmptyResource())
        searchCache.clear()
    }

    /**
     * Marks history as loading while keeping its data, reads the device search history on the io
     * scheduler, then on the main thread caches it in the repository and publishes it through
     * completion.
     */
    fun loadSuggestions() {
        suggestionsState.setValue(suggestionsState.value.toLoading())
        val repository = searchRepository
        val limit = suggestionsLimit
        // Data wins over state: any resource with data becomes Success; loading without data keeps
        // the old data as loading; an error without data becomes a recoverable error with an empty
        // message; Empty changes nothing.
        val completion = { categoriesResource: Resource<List<SearchHistoryItem>> ->
            val items = categoriesResource.data
            if (items != null) {
                suggestionsState.setValue(Resource.SuccessResource(items, false))
            } else if (categoriesResource is Resource.LoadingResource<*>) {
                suggestionsState.setValue(suggestionsState.value.toLoading())
            } else if (categoriesResource is Resource.ErrorResource<*>) {
                suggestionsState.setValue(Resource.ErrorResource("", true))
            }
        }
        // The repository's cached suggestions show loading while the read runs.
        repository.cachedSuggestions = repository.cachedSuggestions.toLoading()
        repository.disposables.add(
            // The history is the device's own search history (the last searches, newest first).
            Single.fromCallable(SearchHistoryLoader(AppContainer.getInstance().preferenceStore, ""))
                .map { it as List<SearchHistoryItem> }
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .onErrorReturnItem(emptyList<SearchHistoryItem>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items: List<SearchHistoryItem> ->
                    repository.cachedSuggestions = Resource.SuccessResource(items, false)
                    // Loader and cast failures were already turned into an empty list by
                    // onErrorReturnItem, so they appear as an empty history.
                    completion(repository.cachedSuggestions)
                }, { error: Throwable ->
                    repository.cachedSuggestions = repository.cachedSuggestions.toError(error.message ?: "", true)
                    completion(repository.cachedSuggestions)
                })
        )
    }

    /**
     * Loads the next page of interests; skipped while a load is in flight and when no interests
     * repository is set.
     */
    fun loadInterests() {
        if (interestsState.value is Resource.LoadingResource<*>) {
            return
        }

        val repository = interestsRepository
        if (repository != null) {
            // Captured before the state switches to loading, so the handler gets the interests
            // shown so far to merge with the new page.
            val cachedInterests = interestsState.value?.data
            interestsState.setValue(interestsState.value?.toLoading())
            interestDisposables.add(
                repository.loadInterests()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(MergeResultsHandler(cachedInterests, repository, this)::invoke, ContentErrorHandler(this)::invoke)
            )
        }
    }

    /**
     * Posts rather than sets, so it can be called off the main thread.
     */
    fun openInterest(interest: Interest) {
        homeFeedSectionEvent
            .postValue(HomeFeedSection(ArticleTag(interest.id, interest.name, 0.0)))
    }

    /**
     * Stores the params and emits them on the trigger; the stored params are what loadMoreArticles
     * pages with.
     */
    fun setArticleParams(query: SearchQuery) {
        val params = ArticleSearchParams(query, articlePageSize)
        val repository = searchRepository
        repository.searchArticleParams = params
        repository.articleParamsTrigger.onNext(params)
    }

    /**
     * Only a non-empty pending query is sent, and it is consumed when sent.
     */
    fun applyPendingArticleQuery() {
        if (pendingArticleQuery.isNotEmpty()) {
            setArticleParams(SearchQuery(pendingArticleQuery, "Articles"))
            pendingArticleQuery = ""
        }
    }

    fun searchBooks(query: String) {
        // Clearing first cancels any earlier search so only the latest query can publish, and the
        // token reset keeps a stale page from being appended.
        bookDisposables.clear()
        nextPageToken = null

        // An empty query makes no request and leaves lastQuery empty and the state Empty.
        if (query.length == 0) {
            lastQuery = ""
            bookResultsState.setValue(Resource.EmptyResource())
            return
        }
        bookResultsState.setValue(Resource.LoadingResource())
        bookDisposables.add(
            booksRepository.searchBooks(query, bookPageSize, null)
                .delay(searchRepository.debounceMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                    { result: BookPagedResult ->
                        lastQuery = String(query.toCharArray())
                        // A null current state stays null instead of becoming Success; hasMore is
                        // whether a next token came back.
                        bookResultsState.setValue(
                            if (bookResultsState.value != null) Resource.SuccessResource(result.books, result.nextPageToken != null) else null
                        )
                        nextPageToken = result.nextPageToken
                    }
                ) { throwable: Throwable ->
                    Timber.e(throwable)
                    // Failure publishes a recoverable server error; lastQuery keeps the last
                    // successful query.
                    bookResultsState.setValue(
                        Resource.ErrorResource(
                            resourcesManager.getString(R.string.error_contacting_server), true
                        )
                    )
                }
        )
    }

    /**
     * Restarts interest paging from offset 0 with the new query, dropping loaded interests and
     * cancelling earlier loads; without a repository nothing happens.
     */
    fun searchInterests(query: String) {
        val repository = interestsRepository
        if (repository != null) {
            interestDisposables.clear()
            interestsState.setValue(Resource.LoadingResource())
            repository.loadedInterests.clear()
            repository.offset = 0
            repository.query = query
            interestDisposables.add(
                repository.loadInterests()
                    .delay(searchRepository.debounceMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                        { interests: List<Interest> ->
                            interestsState.setValue(
                                if (interestsState.value != null) Resource.SuccessResource(
                                    interests, interests.size >= repository.pageSize
                                ) else null
                            )
                        }
                    ) { throwable: Throwable ->
                        Timber.e(throwable)
                        interestsState.setValue(
                            Resource.ErrorResource(
                                resourcesManager.getString(R.string.error_contacting_server), true
                            )
                        )
                    }
            )
        }
    }

    /**
     * Extends the article list by one page; skipped while a page is loading and when no articles
     * are shown yet.
     */
    fun loadMoreArticles() {
        val repository = searchRepository
        if (repository.articleResults.value is Resource.LoadingResource<*>) return

        val articles = repository.articleResults.value?.data?.items
        if (articles == null || articles.isEmpty()) return

        // The loading state keeps the current items; both handlers receive it, and the success
        // handler also gets the current articles.
        val loadingState = repository.articleResults.value?.toLoading()
        if (loadingState != null) repository.articleResults.setValue(loadingState)
        // The page uses the stored params with the repository's article token and filter.
        repository.articleDisposables.add(
            repository.searchArticles(
                repository.searchArticleParams.query,
                repository.searchArticleParams.pageSize,
                repository.articlesToken,
                repository.articleFilter
            )
                .subscribe(
                    ArticlesPageLoaded(repository, loadingState, articles),
                    ArticlesPageFailed(repository, loadingState)
                )
        )
    }

    /**
     * Records the query, optionally reruns the downloaded search with a title-sorted Downloaded
     * filter, then always searches publications with the searcher's current filter.
     */
    fun setQuery(query: String, includeDownloaded: Boolean) {
        val repository = searchRepository
        repository.currentQuery = query
        if (includeDownloaded) {
            val downloadedSearcher = repository.downloadedSearcher
            val title = AppContainer.getInstance().context.getString(R.string.downloaded)
            downloadedSearcher.filter = NewspaperFilter(NewspaperFilter.Mode.Downloaded, title, NewspaperFilter.Sort.Title)
            repository.downloadedSearcher.search(query)
        }
        val publicationsSearcher = repository.publicationsSearcher
        publicationsSearcher.search(query, publicationsSearcher.filter)
    }

    /**
     * Same rules as the suggestion completion: data becomes Success, loading without data keeps
     * the old data as loading, an error without data becomes a recoverable error with an empty
     * message, and Empty changes nothing.
     */
    fun publishSearchItems(searchItems: Resource<List<SuggestionItem>>) {
        val items = searchItems.data
        if (items != null) {
            searchResultsState.setValue(
                Resource.SuccessResource(items, false)
            )
        } else if (searchItems is Resource.LoadingResource<*>) {
            searchResultsState.setValue(
                searchResultsState.value.toLoading()
            )
        } else if (searchItems is Resource.ErrorResource<*>) {
            searchResultsState.setValue(
                Resource.ErrorResource("", true)
            )
        }
    }

    // Observer that forwards every value to the wrapped function; equal to any adapter wrapping the same function.
    class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

        /**
         * So a fresh wrapper around a registered function can stand in for the registered one when
         * compared.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
        }

        /**
         * Follows the function, so wrappers that compare equal also hash alike.
         */
        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(t: T) {
            function.invoke(t)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

    }

    /** The tab the pager shows, under the name the suggestion callbacks use. */
    val contentFilter get() = suggestionItems
}
