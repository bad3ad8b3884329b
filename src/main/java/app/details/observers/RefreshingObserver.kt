/*
 * Mirrors the refreshing flag onto the swipe refresh layout. Once refreshing stops, it reprocesses
 * the filter args with the localized magazines and newspapers labels.
 */
package app.details.observers

import com.evsanor.zubeteandroid.R

class RefreshingObserver(private val owner: PublicationsFragment2) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        owner.swipeRefreshLayout?.isRefreshing = value
        if (!value) {
            with(owner) {
                viewModel.processFilterArgs(
                    args,
                    getSafeContext().getString(R.string.magazines),
                    getSafeContext().getString(R.string.newspapers)
                )
            }
        }
    }
}
