package app.di4

import android.app.Activity
import app.auth2.AuthorizationPresenter

/** Reaches the app's components from screens that are not injected. */
object AppInjector {
    @JvmStatic
    fun getComponent(): Component = Component(AppContainer.peekInstance())

    class Component(private val container: AppContainer) {
        fun getCheckerFactory(): CheckerFactory = CheckerFactory(container)
    }

    /** Makes an activity's sign-in checker: the router's dialog helper. */
    class CheckerFactory(private val container: AppContainer) {
        fun create(activity: Activity): AuthorizationPresenter = container.navigationController.createDialogHelper(activity)
    }
}
