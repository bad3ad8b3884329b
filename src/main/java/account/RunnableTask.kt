package account

import app.subscription3.AutoDeliverySubscription
import app.subscription4.SubscriptionManager

/**
 * target must match type: an AccountViewModel for 0, an AutoDeliverySubscription otherwise, or the
 * cast throws.
 */
class RunnableTask(val target: Any, val type: Int) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        // Type 0 reloads the account data; any other type deletes the given subscription.
        when (type) {
            0 -> (target as AccountViewModel).loadAccountData()
            else -> SubscriptionManager.deleteSubscription(target as AutoDeliverySubscription, false, true)
        }
    }
}
