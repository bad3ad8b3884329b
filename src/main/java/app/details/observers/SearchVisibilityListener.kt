/*
 * Switches the search screen between suggestions and search results when the searching flag
 * changes.
 */
package app.details.observers

import androidx.core.view.isVisible
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

class SearchVisibilityListener(private val hubBinder: PublicationsFragment) : (Boolean) -> Unit {

    override fun invoke(isSearching: Boolean) {
        val currentFilter = hubBinder.viewModel.suggestionItems.value
        // Any suggestion filter other than All keeps the tabs visible even when not searching. A
        // null value counts as no filter.
        val showSearchResults =
            (currentFilter != null && currentFilter != SearchPagerAdapter.ContentFilter.All)
        hubBinder.binding.apply {
            tabs.isVisible = isSearching || showSearchResults
            // viewPager and suggestionsView always take opposite visibility, so exactly one of
            // them shows.
            viewPager.isVisible = isSearching
            suggestionsView.isVisible = !isSearching
        }
    }

}
