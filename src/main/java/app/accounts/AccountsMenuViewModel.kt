/*
 * Turns AccountsEvent actions into a ServicesEvent state for the accounts list and one-shot
 * AuthEvent effects for navigation. LoadAccounts works out the selected service, whether to show
 * the trial card and whether to show the add-account option. It writes these onto the shared
 * mapper, maps all services into ServicesLoaded, and then may emit ServiceSelected. ClearSelection
 * and RetryLoad emit only effects, and RetryLoad also logs analytics. The skipServiceLookup flag
 * carries over between calls and changes how LoadAccounts picks a service.
 */
package app.accounts

import app.mvi.BaseViewModel
import app.account.Resource
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import dd.AccountPmMapper
import app.books3.ServiceCatalogRepository
import app.account.NetworkUtils
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.DialogAction
import analytics.AnalyticsTracker.HomeTab
import analytics.CompositeAnalyticsTracker
import app.config.UserSettings

internal class AccountsMenuViewModel(
    private val accountPmMapper: AccountPmMapper,
    private val userSettings: UserSettings,
    private val serviceManager: ServiceManager,
    private val subscriptionRepository: ServiceCatalogRepository,
    private val serviceReachability: ServiceReachability,
    private val analyticsTracker: CompositeAnalyticsTracker
) : BaseViewModel<AccountsEvent, ServicesEvent, AuthEvent>() {

    /**
     * When true, LoadAccounts clears any service given in the event, so no ServiceSelected effect
     * is emitted.
     */
    var skipServiceLookup = false

    /**
     * This state stays in place until the first LoadAccounts replaces it with ServicesLoaded.
     */
    override fun createInitialState(): ServicesEvent {
        return ServicesEvent.ServicesRequested
    }

    override fun handleAction(event: AccountsEvent) {
        when {
            event is AccountsEvent.LoadAccounts -> {
                val resetSelected = event.resetSelected
                var selectedService = event.service
                if (!skipServiceLookup) {
                    val firstService = serviceManager.allServices.firstOrNull()
                    // For example, with resetSelected true and event service X, the first of
                    // allServices is chosen over X; if allServices is empty the selection becomes
                    // null.
                    if (resetSelected || selectedService == null) {
                        selectedService = firstService
                    }
                } else {
                    selectedService = null
                }

                val showTrialCard =
                    userSettings.preferences.getBoolean("is_trial_available", true)
                // Only an explicit paid == true counts, so a null default service, unknown status
                // or null data all give false.
                val isPurchaseRequired =
                    serviceManager.defaultService?.let {
                        when (val status = subscriptionRepository.getCurrentValue(it)) {
                            is Resource.SuccessResource -> status.data.paid
                            is Resource.LoadingResource -> status.data?.paid
                            is Resource.ErrorResource -> status.data?.paid
                            else -> null
                        }
                    } == true
                // Eligible needs all of these: the stored preference (which defaults to true), no
                // paid status, the default service's trialEligibility marked eligible, and no
                // active services.
                val isTrialEligible =
                    if (showTrialCard && !isPurchaseRequired && serviceManager.defaultService?.trialEligibility != null) {
                        val trialEligibility = serviceManager.defaultService?.trialEligibility
                        val loginRequired = serviceManager.defaultService != null
                                && trialEligibility != null && trialEligibility.eligible
                        loginRequired && serviceManager.getActiveServices().isEmpty()
                    } else {
                        false
                    }
                // This fires on every LoadAccounts that finds the user eligible, not just the
                // first.
                if (isTrialEligible) {
                    analyticsTracker.onCardAction(
                        CardType.PremiumTrial,
                        DialogAction.Presented,
                        HomeTab.Accounts
                    )
                }
                // All three conditions must hold for the add-account option to be shown.
                val showAddAccount = (NetworkUtils.isNetworkStateChanged()
                    && serviceReachability.hasNoReachableService()
                    && !serviceReachability.hasReachableActive())

                // These are mutable properties on the shared mapper, and they are set just before
                // map, so the map call below runs after this load's values are in place.
                accountPmMapper.run {
                    this.showAddAccount = showAddAccount
                    this.trialEligible = isTrialEligible
                    this.selectedService = selectedService
                    this.hasUnactivatedServices = serviceManager.hasUnactivatedServices
                }
                val services = accountPmMapper.map(serviceManager.allServices)
                // The state is set before the selection effect, so the list is published first.
                setState(ServicesEvent.ServicesLoaded(services))
                selectedService?.let {
                    setEffect(AuthEvent.ServiceSelected(it))
                }
            }
            // isAuth is true only when a default service exists and reports a registered user.
            event == AccountsEvent.ClearSelection -> {
                val isAuth =
                    serviceManager.defaultService != null && serviceManager.defaultService?.isRegisteredUser == true
                setEffect(AuthEvent.AuthRequired(isAuth))
            }
            // This logs the trial card's Proceed action and then emits AuthDismissed, which leads
            // to the premium landing.
            event == AccountsEvent.RetryLoad -> {
                analyticsTracker.onCardAction(
                    CardType.PremiumTrial,
                    DialogAction.Proceed,
                    HomeTab.Accounts
                )
                setEffect(AuthEvent.AuthDismissed)
            }
        }
    }
}
