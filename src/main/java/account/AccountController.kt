package account

import android.app.Activity
import android.os.Bundle
import app.di4.AppContainer
import app.navigation.BaseRouter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import java.lang.ref.WeakReference

/**
 * Opens the account screen (the settings with the account) over the activity the reader is in:
 * fromActivity names the account that activity works with, showAccount opens it there.
 */
class AccountController(private val serviceManager: ServiceManager, private val router: BaseRouter) {

    /** The signed-in service an activity works with. */
    class Account(val service: Service) {
        fun getId(): Long = service.serviceId
    }

    /** Opens the account screen of the account with that id (the current one when null); args go unused by the settings screen. */
    fun showAccount(accountId: Long?, args: Bundle?) {
        val activity = lastActivity?.get() ?: return
        val service = accountId?.let { serviceManager.findService(it) } ?: serviceManager.getCurrentService()
        if (service != null) {
            router.openSettings(BaseRouter.getRouterFragment(activity))
        }
    }

    companion object {
        private var lastActivity: WeakReference<Activity>? = null

        @JvmStatic
        fun fromActivity(activity: Activity?): Account? {
            if (activity == null) return null
            lastActivity = WeakReference(activity)
            return currentService()?.let { Account(it) }
        }

        private fun currentService(): Service? = AppContainer.peekInstance().serviceManager.getCurrentService()
    }
}
