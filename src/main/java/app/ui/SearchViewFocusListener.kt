/*
 * Focus listener that refreshes the search view on every focus change and also reports onFocusLost
 * when focus leaves.
 */
package app.ui

import android.view.View
import com.evsanor.pressreader.android.search.SearchView

class SearchViewFocusListener(val searchView: SearchView) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, fieldHasFocus: Boolean) {
        searchView.refreshState()
        if (!fieldHasFocus) {
            searchView.listener?.onFocusLost()
        }
    }
}
