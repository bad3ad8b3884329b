/*
 * Hides the search keyboard whenever the list scrolls vertically. Scroll events with a dy of zero
 * leave it open, as does a missing view.
 */
package app.details.observers

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.zubeteandroid.R

class SearchScrollListener(
    private val fragment: PublicationsFragment2,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            fragment.view?.findViewById<SearchView>(R.id.search)?.hideKeyboard()
        }
    }
}
