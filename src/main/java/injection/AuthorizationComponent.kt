/*
 * Supplies the sign-in screens: a notification helper provider, a view-model factory for the login
 * and email-consent screens, and inject methods that fill the fields of the email-consent fragment
 * and the push-notifications dialog. Providers and inject calls read the app container at the
 * moment they run. One component is shared through Holder and created on first use.
 */
package injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di4.AppContainer
import app.di4.ViewModelFactory
import authorization.EmailConsentFragment
import authorization.EmailConsentViewModel
import authorization.LoginPresenter
import authorization.PushNotificationsDialog
import com.evsanor.pressreader.android.core.NotificationHelper
import javax.inject.Provider

/** The sign-in screens' component: their view models, the notification helper and the fields they inject. */
open class AuthorizationComponent(val coreComponent: CoreComponent = CoreComponent()) {

    private val container get() = AppContainer.peekInstance()

    val userNotificationProvider: Provider<NotificationHelper> = Provider { container.notificationHelper }

    /**
     * A new factory per get(); its providers build a new LoginPresenter or EmailConsentViewModel
     * each time they are asked.
     */
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = Provider {
        ViewModelFactory(
            mapOf<Class<out ViewModel>, Provider<ViewModel>>(
                LoginPresenter::class.java to Provider<ViewModel> {
                    LoginPresenter(
                        container.analytics,
                        container.appConfiguration,
                        container.generalInfo,
                        container.serviceManager,
                        container.accountManager,
                        container.contentRepository,
                        container.userPreferences
                    )
                },
                EmailConsentViewModel::class.java to Provider<ViewModel> {
                    EmailConsentViewModel(container.serviceManager, container.analytics)
                }
            )
        )
    }

    fun inject(fragment: EmailConsentFragment) {
        // The fragment's fields stay unset until this runs, and each call hands it a fresh
        // factory.
        fragment.viewModelProvider = viewModelFactoryProvider.get()
        fragment.appConfiguration = container.appConfiguration
    }

    internal fun inject(dialog: PushNotificationsDialog) {
        // A new NotificationPermission bound to the container's context on each call.
        dialog.pushSettings = coreComponent.notificationPermission()
        dialog.appConfiguration = container.appConfiguration
    }

    object Holder {
        @JvmStatic
        var component: AuthorizationComponent? = null

        /**
         * Keeps the first component it makes in component and returns that one afterwards.
         */
        @JvmStatic
        fun get(): AuthorizationComponent = component ?: AuthorizationComponent().also { component = it }
    }

    companion object {
        @JvmStatic
        fun get(): AuthorizationComponent = Holder.get()
    }
}

typealias AuthorizationComponentImpl = AuthorizationComponent
