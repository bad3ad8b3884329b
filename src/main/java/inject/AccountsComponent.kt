/*
 * Gives the account menu, device management, account, account presenter and registration screens
 * their view models, plus the user's settings and profile repository. Every provider reads the app
 * container when its get() runs, not when the component is built, so it picks up the container
 * instance current at that moment. One component is shared through Holder, which makes it on first
 * use; the companion's get() and the typealias reach that same object.
 */
package inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.config.UserSettings
import app.di4.AppContainer
import app.di4.ViewModelFactory
import app.inject.ProfileRepository
import app.accounts.AccountsMenuViewModel
import dd.AccountPmMapper
import devicemanagement.DeviceManagementViewModel
import injection.CoreComponent

/** The account and registration screens' component: their view models and the user's settings. */
open class AccountsComponent(val coreComponent: CoreComponent = CoreComponent()) {

    /**
     * A getter, not a stored value: each access calls peekInstance again.
     */
    private val container get() = AppContainer.peekInstance()

    val settingsProvider: javax.inject.Provider<UserSettings> = javax.inject.Provider { container.userPreferences }

    /**
     * Each get() builds a new ViewModelFactory over a map from view-model class to provider, and
     * every provider in the map constructs a new view model each time it is asked.
     */
    val viewModelFactoryProvider: javax.inject.Provider<ViewModelProvider.Factory> = javax.inject.Provider {
        ViewModelFactory(
            mapOf<Class<out ViewModel>, javax.inject.Provider<ViewModel>>(
                AccountsMenuViewModel::class.java to javax.inject.Provider<ViewModel> {
                    AccountsMenuViewModel(
                        AccountPmMapper(),
                        container.userPreferences,
                        container.serviceManager,
                        container.feedRepository,
                        container.coreService,
                        container.analytics
                    )
                },
                DeviceManagementViewModel::class.java to javax.inject.Provider<ViewModel> {
                    // The context comes through CoreComponent, which itself reads it from the
                    // container.
                    DeviceManagementViewModel(coreComponent.context())
                },
                account.AccountViewModel::class.java to javax.inject.Provider<ViewModel> {
                    account.AccountViewModel(
                        container.accountManager,
                        container.appConfiguration,
                        container.analytics,
                        app.deeplink.GetAuthUrlUseCase(),
                        container.clientConfigRepository
                    )
                },
                accounts.AccountPresenter::class.java to javax.inject.Provider<ViewModel> {
                    accounts.AccountPresenter(
                        container.serviceReachability,
                        app.catalog4.TrialEligibilityService(container.serviceManager),
                        container.analytics,
                        container.accountManager,
                        container.clientConfigRepository
                    )
                },
                app.registration.RegistrationPresenter::class.java to javax.inject.Provider<ViewModel> {
                    app.registration.RegistrationPresenter(
                        container.analytics,
                        container.appConfiguration,
                        container.generalInfo,
                        container.userPreferences,
                        container.serviceManager
                    )
                },
            )
        )
    }
    /**
     * Calls configService.get() anew on every get() of this provider.
     */
    val profileRepository: javax.inject.Provider<ProfileRepository> = javax.inject.Provider { container.configService.get() }
    /**
     * These three getters are aliases returning the provider objects above, so callers using any
     * of the names share them.
     */
    val userProfileRepositoryProvider get() = profileRepository
    val viewModelProviderFactory get() = viewModelFactoryProvider
    val accountsViewModelFactory get() = viewModelFactoryProvider

    object Holder {
        @JvmStatic
        var component: AccountsComponent? = null

        /**
         * Returns component when set; otherwise makes one and stores it, so later calls, and
         * callers that assigned component beforehand, get that instance.
         */
        @JvmStatic
        fun get(): AccountsComponent = component ?: AccountsComponent().also { component = it }
    }

    companion object {
        @JvmStatic
        fun get(): AccountsComponent = Holder.get()
    }
}

typealias AccountsComponentImpl = AccountsComponent
