package app.dispatch

import android.text.TextUtils
import app.home.HomeFragment
import com.evsanor.pressreader.android.search.SearchView

/**
 * Runs one of several deferred UI actions, selected by [kind].
 */
class SwitchedRunnable(
    private val ref: Any,
    private val kind: Int
) : Runnable {

    /**
     * Casts ref by kind, so a mismatched pairing throws ClassCastException only when the action
     * runs, not at construction.
     */
    override fun run() {
        when (kind) {
            0 -> (ref as InterestsAdapter).notifyDataSetChanged()
            1 -> (ref as HomeFragment).swipeRefreshLayout?.isRefreshing = false
            else -> (ref as SearchView).run {
                // Clears the pending reference first so the view can post a new runnable after
                // this one.
                pendingRunnable = null
                // Notify the listener only once the query has been cleared
                if (TextUtils.isEmpty(searchEdit.text) && queryListener != null) {
                    queryListener.onCleared()
                }
            }
        }
    }
}
