package app.data2

import app.account.BasePresenter
import app.dialog3.AutodeliveryFragment
import app.subscription3.AutoDeliverySubscription

/**
 * Retry of a failed unsubscribe: removes the auto-delivery subscription through the fragment's
 * view model again.
 */
class EventLoader(
    val helper: Any?,
    val request: Any?
) : BasePresenter.OnRetryCallback {

    override fun onRetry() {
        (helper as AutodeliveryFragment).viewModel.removeSubscription(request as AutoDeliverySubscription)
    }
}
