/*
 * Turns account screen intents into state updates and one-shot effects for the service held in the
 * mutable service field. While that field is null, most branches do nothing or pass null on to
 * their requests. handleAction either emits an effect directly, toggles the service locally, or
 * starts an RxJava request whose callbacks push new state or effects. loadAccountData starts up to
 * three guarded requests and copies each result into the latest state, so the responses can arrive
 * in any order. Every subscription goes into one CompositeDisposable, which is disposed when the
 * view model is cleared.
 */
package account

import analytics.CompositeAnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.auth.AccountAction
import app.auth2.AuthorizationManager
import app.catalog4.BehaviourProfileClient
import app.catalog4.CatalogRequests
import app.catalog4.SubscriptionStatusClient
import app.catalog4.UserInfoClient
import app.books3.SignInProviders
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.net.RestRequest
import config.AppConfiguration
import app.deeplink.GetAuthUrlUseCase
import device.DeviceUtils
import app.di4.AppContainer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.auth.AuthConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.newspaper.ui.ServiceLocator
import logging.Logger
import app.mvi.BaseViewModel
import app.account.NetworkUtils
import app.utils.plusAssign

class AccountViewModel(
    private val deviceAuthorizationManager: AuthorizationManager,
    val appConfiguration: AppConfiguration,
    val analyticsTracker: CompositeAnalyticsTracker,
    private val getAuthUrlUseCase: GetAuthUrlUseCase,
    private val clientConfigRepository: SignInProviders
) : BaseViewModel<AccountsIntentBase, AccountState, AccountEffect>() {

    val serviceReachability: ServiceReachability =
        AppContainer.peekInstance().serviceReachability
    val serviceManager: ServiceManager = AppContainer.peekInstance().serviceManager
    private val disposables = CompositeDisposable()
    /**
     * Nullable and public: while it is null, actions that need a service emit nothing, and
     * requests receive null as their service argument.
     */
    var service: Service? = null

    override fun handleAction(action: AccountsIntentBase) {
        when (action) {
            is AccountsIntentBase.OpenAutoDeliveryAction -> {
                service?.let {
                    setEffect(AccountEffect.OpenAutoDeliveryEffect(it.serviceId))
                }
            }
            AccountsIntentBase.ShowBackAction -> {
                setEffect(AccountEffect.NavigateBackEffect)
            }
            AccountsIntentBase.CloseAction -> {
                // Close is only emitted when a service is selected; otherwise the action is
                // dropped.
                if (service != null) setEffect(AccountEffect.CloseEffect)
            }
            AccountsIntentBase.ToggleServiceAction -> {
                // Flips the service's opt-out flag in place, forces a reachability refresh and
                // mirrors the new flag into state; for example, optedOut false becomes true and
                // isServiceOptOut becomes true.
                service?.let { service ->
                    val optedOut = !service.optedOut
                    service.optedOut = optedOut
                    serviceReachability.forceRefresh()
                    setState(readOnlyState.value.copy(isServiceOptOut = optedOut))
                }
            }
            is AccountsIntentBase.SetCheckedAction -> {
                // The checked flag becomes the first sign-in argument, and the second comes from
                // the loaded user info's casl, or false when no user info is loaded yet.
                signIn(action.checked, readOnlyState.value.userInfo?.casl ?: false)
            }
            is AccountsIntentBase.SetUncheckedAction -> {
                // Mirror of the previous branch: the checked flag becomes the second argument, and
                // the first comes from newsDigest, or false.
                signIn(readOnlyState.value.userInfo?.newsDigest ?: false, action.checked)
            }
            is AccountsIntentBase.RemoveProductAction -> {
                // The use case's result is emitted as a URL effect, and any error is shown with
                // its message, which may be null.
                disposables += getAuthUrlUseCase.execute(action.profileId, service)
                    .subscribe(
                        { setEffect(AccountEffect.OpenAuthUrlEffect(it)) },
                        { setEffect(AccountEffect.ErrorEffect(it.message)) }
                    )
            }
            AccountsIntentBase.DeauthorizeDeviceAction -> {
                // The deauthorization runs on the IO dispatcher within viewModelScope, and no
                // effect or state reports its outcome.
                viewModelScope.launch(Dispatchers.IO) {
                    deviceAuthorizationManager.deauthorize(service, true)
                }
            }
            AccountsIntentBase.SignInAction -> {
                loadAccountData()
            }
            is AccountsIntentBase.UnlinkSocialAction -> {
                // With no linked account, the provider sign-in effect is emitted directly, but
                // only when a service is selected.
                if (action.linkedAccount == null) {
                    service?.let { service ->
                        setEffect(
                            AccountEffect.SocialSignInEffect(
                                action.provider,
                                service
                            )
                        )
                    }
                } else {
                    // A linked account with a behaviour profile name fetches that profile and then
                    // signs in with the provider again for an access token, reporting an error on
                    // failure; without a name the unlink pop-up is shown.
                    action.linkedAccount.associatedSubscriptionBehaviourProfileName?.let {
                        // The fetched profile value itself is discarded; only success or failure
                        // decides which effect is sent.
                        disposables += BehaviourProfileClient.fetchBehaviourProfile(it)
                            .subscribe(
                                { service?.let { service -> setEffect(AccountEffect.SocialSignInEffect(action.provider, service)) } },
                                { setEffect(AccountEffect.ErrorEffect(it.message)) }
                            )
                    } ?: setEffect(AccountEffect.ShowUnlinkSocialPopUp(action.provider))
                }

            }
            is AccountsIntentBase.AddProductAction -> {
                // Deletes the external-system link for this id, and ignoreElement keeps only
                // completion or error; after the server confirms, all account data is reloaded so
                // the state reflects the removal.
                disposables += RestRequest(ServiceLocator.getService(), "profile/ExternalSystems/${action.externalSystemId}")
                    .delete()
                    .ignoreElement()
                    .subscribe({ loadAccountData() }, { setEffect(AccountEffect.ErrorEffect(it.message)) })
            }
            is AccountsIntentBase.CancelBundleAction -> {
                // Loading is switched on as soon as the cancel request is subscribed, and account
                // data is reloaded when it succeeds.
                disposables += CatalogRequests.cancelBundle(action.bundleId, service)
                    .doOnSubscribe { setEffect(AccountEffect.LoadingEffect(true)) }
                    .subscribe({
                        loadAccountData()
                    }, { setEffect(AccountEffect.ErrorEffect(it.message)) })
            }
            AccountsIntentBase.ReloadProfileImageAction -> {
                loadProfileImage()
            }
            AccountsIntentBase.OpenManageSubscriptionAction -> {
                setEffect(AccountEffect.OpenManageSubscriptionEffect)
            }
            AccountsIntentBase.OpenChangePasswordAction -> {
                setEffect(AccountEffect.OpenChangePasswordEffect)
            }
            AccountsIntentBase.OpenDeleteAccountAction -> {
                setEffect(AccountEffect.OpenDeleteAccountEffect)
            }
        }
    }

    /**
     * True only when authorization is not denied and social or mobile login is enabled; for
     * example, denied false, social false and mobile true gives true, while denied true always
     * gives false.
     */
    fun shouldAuthorize() = appConfiguration.let {
        !it.auth.isAuthorizationDenied && (it.socialAuth.tps_social_login || it.socialAuth.tps_mobile_login)
    }

    /** The subscription block is shown whenever a service is selected. */
    fun needShowSubscription() = service != null

    /**
     * Every guard is checked independently, so any mix of the three requests may start, and the
     * avatar URL is refreshed at the end in every case.
     */
    fun loadAccountData() {
        if (shouldAuthorize()) {
            // Status and bundles are zipped into one state update, so an error in either one drops
            // both and is only logged.
            disposables += Single.zip(
                SubscriptionStatusClient.observeSubscriptionStatus(service),
                CatalogRequests.loadUserBundles(service),
                { status, bundles -> status to bundles }
            )
                .subscribe(
                    { setState(readOnlyState.value.copy(subscriptionStatus = it.first, userBundleProducts = it.second)) },
                    { Logger.e(it) }
                )
        }
        // Providers load only when bulk login is supported and the service is checked, not offline
        // and not a device account; with a null service the first comparison already fails.
        if (appConfiguration.socialAuth.isLoginToProviderSupportsBulk && service?.checked == true && service?.offline != true && service?.isDeviceAccount == false) {
            disposables += Single.zip(
                clientConfigRepository.let {
                    // When authorization is denied the sign-in provider list is used, otherwise
                    // the manage-account list, and it is read here when loadAccountData runs, then
                    // wrapped in Single.just.
                    if (appConfiguration.auth.isAuthorizationDenied) it.signInProviders() else it.manageAccountProviders()
                }.let {
                    Single.just(it)
                },
                RestRequest(
                    ServiceLocator.getService(),
                    "profile/ExternalSystems"
                ).get()
                    .map { json ->
                        // The linked profiles are keyed by their provider id.
                        json.asJsonArray.map { Gson().fromJson(it, AuthConfig::class.java) }
                            .associateBy { it.provider.orEmpty() }
                    }
                    .onErrorReturn { emptyMap() },
                { providers, linkedProfiles ->
                    providers to linkedProfiles
                }
            )
                .subscribe(
                    {
                        // Only the provider configs are kept, in the map's value order; a failed
                        // linked-profile request has already become an empty map, so the providers
                        // still show with nothing linked.
                        setState(readOnlyState.value.copy(socialSignInProviders = it.first.values.toList(), linkedSocialProfiles = it.second))
                    },
                    { Logger.e(it) }
                )
        }
        // User info needs a network connection and an enabled, non-device service; loading is
        // switched on at subscription and switched off in doFinally after success, error or
        // disposal.
        if (NetworkUtils.isConnected() && service?.isDeviceAccount == false && service?.enabled == true) {
            disposables += UserInfoClient.fetchUserInfo(service)
                .doOnSubscribe(LoadingStartAction(this))
                .doFinally { setEffect(AccountEffect.LoadingEffect(false)) }
                .subscribe(
                    { setState(readOnlyState.value.copy(userInfo = it)) },
                    { Logger.e(it) }
                )
        }
        // Runs whatever the guards above decided, so the avatar is refreshed even when offline.
        loadProfileImage()
    }

    /**
     * Scales the avatar size by screen density: at density 2.0 the size is 320, so a URL without a
     * query gains ?width=320&height=320 and one with a query gains &width=320&height=320. Does
     * nothing without a service or avatar URL.
     */
    fun loadProfileImage() {
        service?.avatarUrl?.let {
            // Append the requested image size to the avatar URL
            val imageSize = (160 * DeviceUtils.density).toInt().toString()
            val newToken = StringBuilder(it).append(if (it.contains("?")) "&" else "?")
                .append("width=$imageSize&height=$imageSize").toString()
            setState(readOnlyState.value.copy(userAvatarUrl = newToken))
        }
    }

    /**
     * restore is passed to the client before filter, and success or failure each become a single
     * effect.
     */
    fun signIn(filter: Boolean, restore: Boolean) {
        disposables += UserInfoClient.signIn(service, restore, filter)
            .subscribe(
                { setEffect(AccountEffect.SuccessSignInEffect) },
                { e ->
                    Logger.e(e)
                    setEffect(AccountEffect.ErrorEffect(e.message))
                }
            )
    }

    /**
     * Disposing stops all Rx requests still in flight, so none of their callbacks update state
     * after the view model is gone.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    override fun createInitialState() = AccountState()

}
