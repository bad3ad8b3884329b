/*
 * On click, binds the given view model to the interests view under the given lifecycle owner
 * through SearchResultsInterestsView.bindViewModel.
 */
package app.layout2

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import publications.hub.SearchViewModel2

class InterestsViewClickAction(private val view: SearchResultsInterestsView,
                               private val listener: LifecycleOwner,
                               private val viewModel: SearchViewModel2)
    : (View) -> Unit {

    override fun invoke(clickedView: View) {
        SearchResultsInterestsView.bindViewModel(view, listener, viewModel)
    }
}
