/*
 * Drops focus from the search field whenever the results list moves vertically. Purely horizontal
 * scrolls are ignored.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView

class SearchScrollListener(val fragment: SearchFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            val binding = fragment.binding
            binding.searchSearch.clearInputFocus()
        }
    }
}
