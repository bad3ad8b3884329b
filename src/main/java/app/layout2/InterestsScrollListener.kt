/*
 * On each scroll of the interests list, it hides the keyboard when there is vertical movement and
 * asks the view model for more results once the end is near.
 */
package app.layout2

import androidx.recyclerview.widget.RecyclerView
import app.ui.RecyclerViewUtils
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class InterestsScrollListener(private val view: SearchResultsInterestsView) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            view.viewModelRef.get()?.keyboardVisible?.postValue(false)
        }

        val lastCompletelyVisibleItemPosition: Int = RecyclerViewUtils.lastCompletelyVisiblePosition(recyclerView)
        // A negative position means nothing is fully visible, and the load check is skipped.
        if (lastCompletelyVisibleItemPosition < 0)
            return

        val itemsBeforeLastInLoadStep = 20
        // More is requested once the last fully visible position is within 20 items of the end
        // of the list.
        if (lastCompletelyVisibleItemPosition >= (recyclerView.adapter?.itemCount ?: 0) - itemsBeforeLastInLoadStep) {
            // With 50 items, a last fully visible position of 30 or more triggers loadMore. With
            // 20 or fewer items, any visible position does. It fires again on every scroll while
            // in that range.
            view.viewModelRef.get()?.loadMore()
        }
    }
}
