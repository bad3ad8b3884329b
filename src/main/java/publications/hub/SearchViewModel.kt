package publications.hub

import androidx.lifecycle.LiveData
import app.account.ContextResources
import app.catalog.lambdas.LatestIssuesRepository
import app.catalog.lambdas.PublicationSearch
import navigation.NavigationEvent

/**
 * Holds filter state and navigation results for the hub search screen.
 */
class SearchViewModel(resourcesManager: ContextResources, val searchRepository: PublicationSearch) : r1.v(), PublicationsHubFilterContract {
    val stateLiveData = r1.n_2<PublicationsHubFilterContract.FilterData>()
    val resultsLiveData = r1.n_2<NavigationEvent>()
    var disposables = hq.a_2()
    val lazyDataSource = lazy { searchRepository.filter.title }
    /**
     * The pager is created with fixed arguments 8 and 2 and is cleared when the view model is torn
     * down.
     */
    val pager = LatestIssuesRepository(8, 2)

    override fun load(): r1.n_2<NavigationEvent> {
        return resultsLiveData
    }

    override fun getFilterData(): LiveData<PublicationsHubFilterContract.FilterData> {
        return stateLiveData
    }

    /**
     * Teardown order: drop subscriptions first so no callback fires after the search is cancelled
     * and the pager cache cleared.
     */
    override fun e() {
        disposables.d()
        searchRepository.cancelSearch()
        pager.clearCache()
    }
}
