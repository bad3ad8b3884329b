/*
 * Holds filter state and navigation results for the hub filter contract. load and getFilterData
 * hand out the same live data each time, and onCleared disposes subscriptions, cancels the
 * repository search and clears the pager cache.
 */
package publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

import androidx.lifecycle.LiveData
import app.account.ContextResources
import app.catalog.lambdas.LatestIssuesRepository
import app.catalog.lambdas.PublicationSearch
import navigation.NavigationEvent

class SearchViewModel(resourcesManager: ContextResources, val searchRepository: PublicationSearch) : ViewModel(), PublicationsHubFilterContract {
    val stateLiveData = MutableLiveData<PublicationsHubFilterContract.FilterData>()
    val resultsLiveData = MutableLiveData<NavigationEvent>()
    /**
     * A var, so it can be replaced; onCleared disposes whichever instance is current.
     */
    var disposables = CompositeDisposable()
    /**
     * lazy defers reading the filter title until first access and then keeps that value.
     */
    val lazyDataSource = lazy { searchRepository.filter.title }
    val pager = LatestIssuesRepository(8, 2)

    override fun load(): MutableLiveData<NavigationEvent> {
        return resultsLiveData
    }

    override fun getFilterData(): LiveData<PublicationsHubFilterContract.FilterData> {
        return stateLiveData
    }

    override fun onCleared() {
        disposables.dispose()
        searchRepository.cancelSearch()
        pager.clearCache()
    }
}
