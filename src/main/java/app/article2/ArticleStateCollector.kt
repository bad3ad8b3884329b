/*
 * Applies article UI states to the fragment while its owner is resumed: full loads replace the
 * list and jump to the saved index, updates replace the list only, and page changes are forwarded.
 */
package app.article2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Collects article UI states while [lifecycleOwner] is resumed and applies
 * article list and page changes to [fragment].
 */
suspend fun ArticleStateCollector(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<ArticleUiState>,
    fragment: ArticleFragment,
) {
    // Collection is cancelled below RESUMED and restarted from the flow on each resume.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { uiState ->
            when (uiState) {
                is ArticleUiState.Loaded -> {
                    fragment.setArticles(uiState.articles)
                    // Passing false jumps to the index without animating the scroll.
                    fragment.contentBinding.pager.setCurrentItem(
                        fragment.viewModel.currentIndex,
                        false,
                    )
                    // The same old and new index reports the page after a fresh load.
                    fragment.onPageChanged(
                        fragment.viewModel.currentIndex,
                        fragment.viewModel.currentIndex,
                    )
                }

                is ArticleUiState.Updated -> {
                    fragment.setArticles(uiState.articles)
                }

                is ArticleUiState.PageChanged -> {
                    fragment.onPageChanged(uiState.oldPage, uiState.newPage)
                }

                ArticleUiState.Idle -> {
                }
            }
        }
    }
}
