package delivery

import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import timber.log.Timber

/** Auto-delivery of a title's issues, as the order screen switches it: see SubscriptionManager.syncSubscription. */
object AutoDelivery {
    /**
     * Replaces the title's auto-delivery subscription on service (keepParent as for the delete),
     * creating it again when create is set; done runs on the main thread once the server answered,
     * whatever the answer.
     */
    @JvmStatic
    fun update(cid: String?, keepParent: Boolean, create: Boolean, withSupplements: Boolean, service: Service?, done: () -> Unit) {
        SubscriptionManager.syncSubscription(cid, keepParent, create, withSupplements, service, object : SubscriptionManager.SubscriptionCallback {
            override fun onError(str: String) {
                Timber.e(str)
                done()
            }

            override fun onSuccess() = done()
        })
    }
}
