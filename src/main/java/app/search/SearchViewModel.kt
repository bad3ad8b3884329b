/*
 * Drives a publication search screen. Intents either ask the repository to search or emit a clear
 * effect, and searchResult turns each repository result into a UI state. setup stores the filter
 * and the paid-only flag, which searchResult and buildFilter read, and it also hands the filter to
 * the repository. Because searchResult is a LiveData map, its mapping, and so every setState in
 * it, runs only while something observes it.
 */
package app.search

import app.account.Resource
import app.account.data
import app.catalog.lambdas.PublicationSearch
import app.mvi.BaseViewModel
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import config.AppConfiguration
import androidx.lifecycle.map
import publications.hub.SearchResultVM
import io.reactivex.rxjava3.disposables.CompositeDisposable

class SearchViewModel(
    val searchRepository: PublicationSearch,
    private val appConfiguration: AppConfiguration
) :
    BaseViewModel<SearchIntent, SearchUiEffect, Provider>() {

    /**
     * The screen starts in the loading state, before any result arrives.
     */
    override fun createInitialState(): SearchUiEffect {
        return SearchUiEffect.SearchLoading
    }


    /**
     * Holds the last typed text; getQuery() below returns the repository filter's keyword instead.
     */
    var query: String = ""

    private val disposables = CompositeDisposable()
    /**
     * Stays null until setup runs; a null hideFreeIssues counts as false.
     */
    var filter: NewspaperFilter? = null
    var hideFreeIssues: Boolean? = null

    // Maps each repository result into a search result state and pushes the matching view state.
    val searchResult =
        searchRepository.resultState.map { resultState ->
            val data = resultState.data
            val res = if (data != null) {
                val gsonResult = data
                        .newspapers
                        .data
                        ?.map {
                            // Read per item at mapping time: when true, each newspaper gets
                            // isOnline and isOffline both false; when false or unset, both are
                            // true.
                            val isPaid = hideFreeIssues ?: false
                            HubItemView.Publication(
                                    HubItem.Newspaper(it,
                                            isOnline = !isPaid,
                                            isOffline = !isPaid)
                            )
                        }
                // Only a null newspaper list becomes empty; the other lists pass through as they
                // are.
                SearchResultVM(
                        filter = data.filter,
                        newspapers = gsonResult ?: emptyList(),
                        countries = data.countries,
                        categories = data.categories,
                        languages = data.languages,
                        regions = data.regions,
                        customCategories = data.customCategories
                )
            } else {
                // Without data the payload is null, and it still goes through resultState.map
                // below.
                null
            }
            // The mapped resource's subtype picks the state; for example, an error resource
            // becomes SearchError with its message and recoverable flag.
            when (val state = resultState.map(res)) {
                is Resource.ErrorResource -> setState(SearchUiEffect.SearchError(state.message, state.recoverable))
                is Resource.SuccessResource -> setState(SearchUiEffect.SearchResultProvided(state.data))
                is Resource.LoadingResource -> setState(SearchUiEffect.SearchLoading)
                is Resource.EmptyResource -> setState(SearchUiEffect.SearchEmpty)
            }
        }


    /**
     * Stops any running repository search when the view model goes away.
     */
    override fun onCleared() {
        disposables.dispose()
        searchRepository.cancelSearch()
    }

    override fun handleAction(event: SearchIntent) {
        when (event) {
            // Clearing only emits the default provider as an effect; the query and the current
            // state stay unchanged.
            SearchIntent.ClearSearch -> setEffect(Provider.DefaultProvider.INSTANCE)
            is SearchIntent.SearchCharacter -> {
                // The query is stored before the search starts, so it holds the latest text even
                // before results arrive.
                query = event.query
                searchRepository.search(event.query)
            }
        }
    }

    /**
     * Derives the filter to use from the stored one and the catalog's default-filter setting.
     */
    fun buildFilter(): NewspaperFilter {

        // For example, a stored path "books/x" yields "books", while other paths keep the all
        // filter's own path.
        if (appConfiguration.catalog.useDefaultFilter) {
            return createAllFilter().let { f ->
                val path = filter?.path
                if (path != null && path.startsWith("books")) {
                    f.path = "books"
                }
                // Only the keyword is copied over; a null stored filter leaves the keyword null.
                f.filterKeyword = filter?.filterKeyword
                f
            }
        } else {
            // With the setting off, the stored filter itself is returned, or a new all filter when
            // none is set.
            return filter ?: createAllFilter()
        }
    }

    /**
     * Renamed for the JVM because the query property already has a getQuery getter; a null keyword
     * reads as empty.
     */
    @JvmName("getFilterKeyword")
    fun getQuery() = searchRepository.filter.filterKeyword ?: ""

    /** The keyword the results are for. */
    fun searchText() = getQuery()

    /** Starts the screen on its filter; onlyTitles marks the found titles as paid ones. */
    fun setup(filter: NewspaperFilter, onlyTitles: Boolean) {
        this.filter = filter
        // Results mapped after this call use the new flag.
        hideFreeIssues = onlyTitles
        searchRepository.filter = filter
    }
}
