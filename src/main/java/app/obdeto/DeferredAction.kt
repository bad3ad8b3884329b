/*
 * Runnable that defers one call on a stored target, chosen by the type code.
 */
package app.obdeto

import com.evsanor.pressreader.android.search.SearchAutoComplete

class DeferredAction(val type1: Any?, val type: Int): Runnable {
    override fun run() {
        // Code 0 expects a BookmarksFragment and any other code a SearchAutoComplete; a mismatched
        // target throws ClassCastException when run.
        when(type) {
            0 -> {
                val model = type1 as BookmarksFragment
                model.updateEmptyState()
            }
            else -> {
                val model = type1 as SearchAutoComplete
                model.restartFilter()
            }
        }
    }
}
