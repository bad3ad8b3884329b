package app.article2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Collects load states while [lifecycleOwner] is resumed; on loading, switches
 * [fragment] to single article mode and drops its cached details view.
 */
suspend fun ArticleLoadingCollector(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<ArticleLoadState>,
    fragment: ArticleFragment,
) {
    // Only collected while resumed, matching the article state collector.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { loadingState ->
            when (loadingState) {
                is ArticleLoadState.Loading -> {
                    // Clearing the cached details view makes the next translation update look it
                    // up again in the pager.
                    fragment.singleArticleMode = true
                    fragment.detailsView = null
                }
                else -> {
                }
            }
        }
    }
}
