package injection

import android.content.Context
import app.di4.AppContainer
import app.mirovik.HotspotManager
import app.navigation.BaseRouter
import notifications.NotificationPermission

/** What the feature components take from the app: context, router, hotspots, notification permission. */
class CoreComponent {
    private val container get() = AppContainer.peekInstance()

    fun context(): Context = container.context

    fun router(): BaseRouter = container.router

    fun hotspotManager(): HotspotManager = container.mirovikController

    fun notificationPermission(): NotificationPermission = NotificationPermission(container.context)
}
