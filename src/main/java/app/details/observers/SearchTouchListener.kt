/*
 * Submits the search when a touch ends, but only while the view model reports the empty state; a
 * null event or state does nothing.
 */
package app.details.observers

import android.view.MotionEvent
import databinding.SearchBinding
import app.ui.MotionEventListener

class SearchTouchListener(val owner: PublicationsFragment, val searchView: SearchBinding) : MotionEventListener {
    override fun onMotionEvent(e: MotionEvent?) {
        if (owner.viewModel.isEmptyState.value == true && e?.action == MotionEvent.ACTION_UP) {
            searchView.searchView.submit()
        }
    }
}
