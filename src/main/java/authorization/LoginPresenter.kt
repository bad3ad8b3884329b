package authorization

import app.mvi.BaseViewModel
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.books3.ClientConfigRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import analytics.AnalyticsService
import app.utils.addDisposable
import on.RxBus
import config.AppConfiguration
import config.GeneralInfo
import app.auth2.DeviceAuthorizationManager
import app.events.ServicesUpdatedEvent
import app.newspaper.ui.Services

/**
 * Drives the authorization screen; async work is held in disposables and released in onCleared.
 */
class LoginPresenter(
    private val analyticsService: AnalyticsService,
    private val appConfiguration: AppConfiguration,
    private val generalInfo: GeneralInfo,
    private val serviceManager: ServiceManager,
    private val deviceAuthorizationManager: DeviceAuthorizationManager,
    private val clientConfigRepository: ClientConfigRepository,
) : BaseViewModel<AuthorizationState, AuthorizationAction, ViewAction>() {
    val disposables = CompositeDisposable()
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
     * Disabled when suspended, social login is off, or no active service exists.
     */
    val isEnabled: Boolean
        get() = !isSuspended && isSocialEnabled && serviceManager.getActiveService() != null

    var isRememberMe = false

    var isUserNameValid = false

    var isPasswordVisible = false

    init {
        // The screen is tracked once per presenter instance, at creation.
        analyticsService.trackAuthorizationScreen()
    }

    override fun onAction(event: AuthorizationAction) {
        when (event) {
            AuthorizationAction.NoAction -> {
                val providers = clientConfigRepository.getEnabledProviders()
                setAction(ViewAction.ShowProviders(providers))
            }
            AuthorizationAction.Cancelled -> {
                // providerId may still be null here; lookup then depends on the repository.
                val provider = clientConfigRepository.getProvider(providerId)
                setState(AuthorizationState.SocialProviderState(provider))
            }
            is AuthorizationAction.RecoveryAction -> {
                val userName = event.userName
                // Loading is emitted before the request so the UI reflects it immediately.
                setState(AuthorizationState.RecoveryStateLoading)
                val body = JsonObject()
                body.addProperty("logonName", userName)
                // The request targets whatever service is current at dispatch time.
                val request = ApiRequest(Services.getCurrent(), "auth/RecoverPassword")
                request.postData = body.toString()
                // The response body is discarded; only completion or error matters.
                val disposable = request.post()
                    .ignoreElement()
                    .subscribe(
                        RecoverPasswordRunnable(this, userName),
                        FirstFunction1Consumer(RecoverPasswordErrorLambda(this), 0)
                    )
                // Held so onCleared can cancel an in-flight request.
                disposables.addDisposable(disposable)
            }
            is AuthorizationAction.ServiceChangeRequired -> {
                val provider = event.provider
                // Device authorization runs on the io scheduler; results arrive on that thread,
                // not the main thread.
                val disposable = Single.fromCallable(deviceAuthorizationManager::authorizeDevice)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        SecondFunction1Consumer(ProviderServiceLambda(this, provider), 0),
                        ThirdFunction1Consumer(FailureLambda(this), 0)
                    )
                disposables.addDisposable(disposable)
            }
            AuthorizationAction.Completed -> {
                RxBus.instance.post(
                    ServicesUpdatedEvent(serviceManager.getServices())
                )
            }
            is AuthorizationAction.SocialNetworkActivityResult -> {
                clientConfigRepository.onActivityResult(event.requestCode, event.resultCode, event.data)
            }
            AuthorizationAction.Dismissed -> {
                // Releases every configured provider, not just enabled ones.
                clientConfigRepository.getProviders().values.forEach { it.release() }
            }
            else -> {}
        }
    }

    fun onProviderServiceClick(providerId: String, service: Service) {
        analyticsService.trackProviderService(providerId, service)
    }

    override fun onCleared() {
        // After dispose, further added disposables are disposed immediately, so pending callbacks
        // no longer update state.
        disposables.dispose()
    }

    override fun getInitialState(): AuthorizationState = AuthorizationState.RecoveryStateIdle
}
