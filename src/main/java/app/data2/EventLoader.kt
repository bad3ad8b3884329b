package app.data2

import app.account.BasePresenter
import app.dialog3.AutodeliveryFragment
import app.subscription3.AutoDeliverySubscription

/**
 * The confirmed unsubscribe, run by the connection check once the device is online: removes the
 * auto-delivery subscription through the fragment's view model.
 */
class EventLoader(
    val helper: Any?,
    val request: Any?
) : BasePresenter.OnCompleteCallback {

    override fun onComplete() {
        (helper as AutodeliveryFragment).viewModel.removeSubscription(request as AutoDeliverySubscription)
    }
}
