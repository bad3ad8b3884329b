/*
 * A view model for the authorization screen: it turns dispatched AuthorizationAction values into
 * AuthorizationState updates and one-off ServiceEvent effects. Password recovery posts a REST
 * request, a provider change looks up the default service on an IO thread, and completion posts
 * the service list on RxBus. Sign-in, social activity results and dismissal go to the screen or to
 * the sign-in provider repository. Public mutable flags hold screen options and progress for
 * callers, and every Rx subscription is kept in one CompositeDisposable, which is disposed when
 * the view model is cleared.
 */
package authorization

import app.mvi.BaseViewModel
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import app.books3.SignInProviders
import app.config.UserSettings
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import analytics.CompositeAnalyticsTracker
import on.RxBus
import config.AppConfiguration
import config.GeneralInfo
import app.auth2.AuthorizationManager
import app.auth.AccountAction
import app.events.ServicesUpdatedEvent
import app.newspaper.ui.ServiceLocator

class LoginPresenter(
    private val analyticsService: CompositeAnalyticsTracker,
    private val appConfiguration: AppConfiguration,
    private val generalInfo: GeneralInfo,
    val serviceManager: ServiceManager,
    private val deviceAuthorizationManager: AuthorizationManager,
    private val clientConfigRepository: SignInProviders,
    val userSettings: UserSettings,
) : BaseViewModel<AuthorizationAction, AuthorizationState, ServiceEvent>() {
    /**
     * Gives callers read-only access to the private configuration and tracker.
     */
    val appConfig: AppConfiguration get() = appConfiguration
    val tracker: CompositeAnalyticsTracker get() = analyticsService

    // What the authorization screen was opened with, read from its arguments.
    var isSigningUp = false
    /** Sign-in shown inside the onboarding flow, where the caption may be the humanised one. */
    val eScenario: Boolean get() = showOnboardingText
    val iapCountryProvider = IapCountryProvider(appConfiguration)
    var showSkipButton = false
    var serverUrl: String? = null
    var hasServerUrl = false
    var showEmailLogin = false
    var isRecoveryPassword = false
    var showOnboardingText = false
    var navigateToTrialDialog = false
    var returnToPayment = false
    var toLocalStore = false
    var openBookmarks = false
    var skipIntroPage = false
    var isFormHidden = false
    var finishOnBack = false

    /** The service each social provider signed in to, by provider id. */
    val registeredServices = HashMap<String, Service>()

    /**
     * Collects the recovery and service-lookup subscriptions so that onCleared can dispose them
     * together.
     */
    val disposables = CompositeDisposable()
    /**
     * Read once at construction, unlike isSocialEnabled, which reads the configuration on every
     * access.
     */
    val hasFeatureFlag = appConfiguration.features.enabled
    var userName: String? = null
    var providerId: String?  = null
    var password: String? = null
    var clientName: String? = null

    val isSocialEnabled: Boolean
        get() = appConfiguration.social.enabled

    var isProvidersLoaded = false
    var isLoggingIn = false
    var isRegistering = false
    var isRecovering = false
    var isSubmitting = false
    var isSuspended = false
    var isDeviceAuthorized = false

    /**
     * Checks suspension first, then the social configuration flag, then the active service,
     * stopping at the first false.
     */
    val isEnabled: Boolean
        get() = !isSuspended && isSocialEnabled && serviceManager.getActiveService() != null

    var isRememberMe = false

    var isUserNameValid = false

    var isPasswordVisible = false

    /** Sign-in with a social provider is possible when one is configured for sign-in. */
    fun canLogin(): Boolean = clientConfigRepository.signInProviders().isNotEmpty()

    fun isAuthEnabled(): Boolean = !appConfiguration.auth.isAuthorizationDenied

    /**
     * The entry point the listeners and callbacks here use, for example LoginEditorActionListener
     * and UserNameCallback.
     */
    fun dispatch(action: AuthorizationAction) = setAction(action)

    fun registerService(providerId: String, service: Service?) {
        // A null service is ignored and keeps any earlier entry for that provider; a non-null one
        // replaces it.
        if (service != null) registeredServices[providerId] = service
    }

    /** A provider that failed to connect is forgotten and reset. */
    fun disconnect(providerId: String) {
        registeredServices.remove(providerId)
        // The provider is reset only if the repository still lists it under that id; otherwise
        // only the map entry is removed.
        clientConfigRepository.signInProviders()[providerId]?.reset()
    }

    fun onServiceAuthorized(service: Service) {
        // The service argument is unused; the effect carries the provider found under the current
        // providerId, and a null id is looked up as the empty string, which may match nothing.
        setEffect(ServiceEvent.ServiceChanged(clientConfigRepository.signInProviders()[providerId ?: ""]))
    }

    override fun handleAction(event: AuthorizationAction) {
        // Actions not matched below fall into the empty else branch and are ignored.
        when (event) {
            // Publishes the current provider map as an effect.
            AuthorizationAction.NoAction -> {
                val providers = clientConfigRepository.signInProviders()
                setEffect(ServiceEvent.SocialOptionProvided(providers))
            }
            AuthorizationAction.Cancelled -> {
                // The lookup may return null when no provider is registered under the current
                // providerId, and the state then carries null.
                val provider = clientConfigRepository.signInProviders()[providerId ?: ""]
                setState(AuthorizationState.SocialProviderState(provider))
            }
            is AuthorizationAction.RecoveryAction -> {
                val userName = event.userName
                // Loading is set before the request; when it ends, RecoverPasswordRunnable sets
                // success or RecoverPasswordErrorLambda sets error.
                setState(AuthorizationState.RecoveryStateLoading)
                val body = JsonObject()
                body.addProperty("logonName", userName)
                // The request goes to the service that ServiceLocator returns, not to
                // serviceManager's active service.
                val request = RestRequest(ServiceLocator.getService(), "auth/RecoverPassword")
                request.setBody(body)
                // ignoreElement drops the response body, so only completion or failure reaches the
                // handlers.
                val disposable = request.post()
                    .ignoreElement()
                    .subscribe(
                        RecoverPasswordRunnable(this, userName),
                        { RecoverPasswordErrorLambda(this).invoke(it) }
                    )
                disposables.add(disposable)
            }
            is AuthorizationAction.ServiceChangeRequired -> {
                val provider = event.provider
                // getDefaultService runs on an IO thread, and with no observeOn the handlers also
                // run there. ProviderServiceLambda ignores the returned service and emits
                // ServiceChanged for the requested provider; FailureLambda emits a plain
                // ServiceChanged.
                val disposable = Single.fromCallable(deviceAuthorizationManager::getDefaultService)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { ProviderServiceLambda(this, provider).invoke(it) },
                        { FailureLambda(this).invoke(it) }
                    )
                disposables.add(disposable)
            }
            AuthorizationAction.Completed -> {
                // Posts every service from serviceManager, not only the active one.
                RxBus.instance.post(
                    ServicesUpdatedEvent(serviceManager.getServices())
                )
            }
            is AuthorizationAction.SocialNetworkActivityResult -> {
                // Passes the request code, result code and data to the repository unchanged.
                clientConfigRepository.onActivityResult(event.requestCode, event.resultCode, event.data)
            }
            is AuthorizationAction.SignIn -> {
                // The form sends its client name field as serverUrl; the screen's sign-in checker signs in.
                setEffect(ServiceEvent.SignInRequested(event.userName, event.password, event.serverUrl ?: ""))
            }
            AuthorizationAction.Dismissed -> {
                // Resets every configured provider, not only the current one.
                clientConfigRepository.signInProviders().values.forEach { it.reset() }
            }
            else -> {}
        }
    }


    override fun onCleared() {
        // After this call, the CompositeDisposable disposes anything later added to it straight
        // away.
        disposables.dispose()
    }

    /**
     * Recovery starts idle, moves to loading on a RecoveryAction, and then to success or error.
     */
    override fun createInitialState(): AuthorizationState = AuthorizationState.RecoveryStateIdle
}
