package app.newspaper.ui

import com.evsanor.pressreader.android.core.Service

/** The service the app currently works with. */
object ServiceUtils {
    @JvmStatic
    fun currentService(): Service? = ServiceLocator.getInstance().getServiceManager().getCurrentService()
}
