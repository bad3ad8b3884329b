/*
 * Sets the view model's isLoadingMore to false whenever the list moves vertically. Scrolls with dy
 * of 0 leave it unchanged.
 */
package app.layout2

import androidx.recyclerview.widget.RecyclerView
import publications.hub.SearchViewModel2

class SearchScrollListener(private val viewModel: SearchViewModel2) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            viewModel.isLoadingMore.value = false
        }
    }
}
