/*
 * Key listener that submits the search view's query on Enter and tells its listener.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import com.evsanor.pressreader.android.search.SearchView

class SearchViewKeyListener(val searchView: SearchView) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release submits, so one Enter press submits once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            searchView.submitSearch()
            searchView.listener?.onSubmit()
            return true
        }
        // Other keys, and the Enter press itself, are left unconsumed.
        return false
    }
}
