package app.details.observers

import androidx.core.view.isVisible
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter2

/**
 * Decides which views show while searching and when a non-All suggestion filter is active.
 */
class SearchVisibilityListener(private val hubBinder: PublicationsFragment) : (Boolean) -> Unit {

    override fun invoke(isSearching: Boolean) {
        val currentFilter = hubBinder.viewModel.suggestionItems.currentFilter()
        val showSearchResults =
            (currentFilter != null && currentFilter != PublicationsAdapter2.ContentFilter.All)
        hubBinder.binding.apply {
            // The results tabs stay visible when a specific content filter is chosen, even if not
            // searching.
            searchResultsTabLayout.isVisible = isSearching || showSearchResults
            viewPager.isVisible = isSearching
            suggestionsView.isVisible = !isSearching
        }
    }

}
