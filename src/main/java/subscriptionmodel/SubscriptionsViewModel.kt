package subscriptionmodel

import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.registration.Subscription

/** A screen's view model that is handed the subscription the user picked. */
abstract class SubscriptionsViewModel : ViewModel() {
    abstract fun handleSubscription(subscription: Subscription)
}
