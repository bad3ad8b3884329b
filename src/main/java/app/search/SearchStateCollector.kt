/*
 * Drives the search screen's publication list and loading status view from a flow of search
 * effects while the owner is resumed. Each emission is first reported, then mapped to view
 * changes. Empty and error effects hide the list and show a message. Results either fill the list
 * or show a no-titles message, and loading hides the status view. The fragment's binding and view
 * model are read anew at each emission.
 */
package app.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ext.hide
import app.ext.show
import app.report.SearchStateReporter
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.Flow

object SearchStateCollector {

    suspend fun collect(
        owner: LifecycleOwner,
        state: Flow<SearchUiEffect>,
        fragment: SearchFragment
    ) {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            state.collect { searchState ->
                // Every emitted state is reported with the current filter and search text.
                SearchStateReporter.report(
                    fragment.requireActivity(),
                    fragment.viewModel.buildFilter(),
                    fragment.viewModel.searchText()
                )
                // Branches are tested in order and only the first match runs; an effect matching
                // none changes no view.
                when {
                    searchState == SearchUiEffect.SearchEmpty -> {
                        val binding = fragment.binding
                        binding.searchPublicationsView.hide()
                        binding.searchLoadingStatusView.showMessage()
                    }

                    searchState is SearchUiEffect.SearchError -> {
                        val binding = fragment.binding
                        binding.searchPublicationsView.hide()
                        // The error text and whether a retry button is offered both come from the
                        // effect itself.
                        binding.searchLoadingStatusView.showMessageWithButton(
                            searchState.error, searchState.canTryAgain
                        )
                    }

                    searchState is SearchUiEffect.SearchResultProvided -> {
                        // An empty result still passes an empty list to the view, so earlier
                        // results are cleared, and the message names what was searched.
                        if (searchState.result.newspapers.isEmpty()) {
                            // The current search text is the only format argument given to the
                            // no_titles_found string.
                            val message = String.format(
                                fragment.getString(R.string.no_titles_found),
                                fragment.viewModel.searchText()
                            )
                            val binding = fragment.binding
                            binding.searchPublicationsView.setPublications(
                                emptyList(),
                                fragment.viewModel.query,
                                fragment.viewModel.buildFilter().mode
                            )
                            binding.searchLoadingStatusView.showMessage(message)
                        } else {
                            val results = searchState.result.newspapers
                            val binding = fragment.binding
                            binding.searchLoadingStatusView.hide()
                            // The list receives the query and the filter's mode along with the
                            // results, taken from the view model at this moment.
                            binding.searchPublicationsView.setPublications(
                                results,
                                fragment.viewModel.query,
                                fragment.viewModel.buildFilter().mode
                            )
                            binding.searchPublicationsView.show()
                            binding.searchLoadingStatusView.hide()
                        }
                    }

                    // Loading hides only the status view; the publication list keeps whatever it
                    // last showed.
                    searchState == SearchUiEffect.SearchLoading -> {
                        fragment.binding.searchLoadingStatusView.hide()
                    }
                }
            }
        }
    }

}
