/*
 * Detaches the search status observer and the interests result observer from the view's view
 * model, as long as viewModelRef still yields one.
 */
package app.layout2

import app.account.Resource
import app.catalog.Interest
import lifecycle.Consumer2
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class InterestsObserveAction(private val view: SearchResultsInterestsView,
                             private val statusObserver: Consumer2<Resource<Boolean>>,
                             private val interestsObserver: Consumer2<Resource<List<Interest>>>)
    : () -> Unit {

    override fun invoke() {
        view.viewModelRef.get()?.run {
            interestsSearchStatus.removeObserver(statusObserver)
        }
        // The reference is read again for the second removal; when interestsResult is null, only
        // the status observer is removed.
        view.viewModelRef.get()?.run {
            interestsResult?.removeObserver(interestsObserver)
        }
    }
}
