package delivery

import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import timber.log.Timber

/** Auto-delivery of a title's issues, as the order screen switches it: see SubscriptionManager.syncSubscription. */
object AutoDelivery {
    /**
     * Replaces the title's auto-delivery subscription on service (keepParent as for the delete),
     * creating it again when create is set; done runs on the main thread once the server answered,
     * with the error when the title could not be ordered, null when it was.
     */
    @JvmStatic
    fun update(cid: String?, keepParent: Boolean, create: Boolean, withSupplements: Boolean, service: Service?, done: (String?) -> Unit) {
        SubscriptionManager.syncSubscription(cid, keepParent, create, withSupplements, service, object : SubscriptionManager.SubscriptionCallback {
            override fun onError(error: String) {
                Timber.e(error)
                done(error)
            }

            override fun onSuccess() = done(null)
        })
    }
}
