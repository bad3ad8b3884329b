/*
 * Sets the subscribe button container's visibility once for each non-null isDataLoaded value; the
 * observed value itself is not read.
 */
package app.details.observers

import android.view.View

class DetailsVisibilityObserver(private val owner: PublicationDetailsFragment) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        if (owner.viewModel.isDataLoaded.value != null) {
            // Resetting isDataLoaded to null means the block runs again only after a new non-null
            // value is set.
            owner.viewModel.isDataLoaded.value = null
            with(owner) {
                subscribeButtonContainer?.run {
                    // Null details count as disabled, and isFreeToRead() must be exactly true.
                    val hasSubscribeButton =
                        with(viewModel) { (details?.isSubscribeButtonEnabled ?: false) && isFreeToRead() == true && !owner.isHomeMode }
                    visibility = if (hasSubscribeButton) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
