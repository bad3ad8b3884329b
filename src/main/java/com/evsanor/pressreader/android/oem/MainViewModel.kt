package com.evsanor.pressreader.android.oem

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di4.AppContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import app.config.UserSettings
import com.evsanor.pressreader.android.core.ServiceManager
import config.AppConfiguration
import launch.SignInState

/**
 * The main activity's steps of the launch flow: consent, the device's registration, sign-in when the
 * app requires it, and on the first launch the welcome screen and the push opt-in. The rest is the
 * splash's: its state is the flow's state, and its access check (MainViewModelRunnable) ends the
 * flow. Screens are opened through navigation events.
 */
class MainViewModel(
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    private val serviceManager: ServiceManager,
    val splash: SplashViewModel
) : ViewModel() {

    val signInState: MutableLiveData<SignInState> get() = splash.state
    val navigationEvent = MutableLiveData<MainNavigationEvent>()

    fun isAuthorized(): Boolean = splash.isLoggedIn()

    /** The app can go on once a service is there to read from. */
    fun canProceed(): Boolean = serviceManager.defaultService != null

    /** The launch flow has steps left: no service yet, or its splash (the flow's end) not passed. */
    fun needsLoading(): Boolean = !canProceed() || !userSettings.preferences.getBoolean("is_splash_passed", false)

    /** Moves to the next step of the launch flow. */
    fun continueFlow() {
        when {
            !userSettings.preferences.getBoolean(GDPR_ACCEPTED, false) -> signInState.value = SignInState.GDPR
            !canProceed() && !registrationFailed -> {
                signInState.value = SignInState.Loading
                registerDevice()
            }
            appConfiguration.oemParams.loginRequired && !isAuthorized() -> {
                signInState.value = SignInState.Authorization
                navigationEvent.value = MainNavigationEvent.OpenAuthorization(false)
            }
            firstTime(WELCOME_SHOWN) -> navigationEvent.value = MainNavigationEvent.OpenWelcome()
            !appConfiguration.notifications.disabled && firstTime(PUSH_OPT_IN_SHOWN) ->
                navigationEvent.value = MainNavigationEvent.OpenPushOptIn()
            else -> navigationEvent.value = MainNavigationEvent.CheckAccess()
        }
    }

    /**
     * With the edition's onboarding on, a first-launch screen shows once: true (and marked shown)
     * the first time it is asked for.
     */
    private fun firstTime(shownKey: String): Boolean {
        if (!appConfiguration.onboarding.enabled || userSettings.preferences.getBoolean(shownKey, false)) return false
        userSettings.preferences.edit().putBoolean(shownKey, true).apply()
        return true
    }

    fun continueAfterUpdate() = continueFlow()

    private var registration: Disposable? = null

    /** The device's registration failed (no network, say): the flow goes on without a service. */
    private var registrationFailed = false

    /** With no stored service the device registers with the default one, then the flow goes on, also when it fails. */
    private fun registerDevice() {
        if (registration != null) return
        registration = Single.fromCallable { AppContainer.peekInstance().accountManager.getDefaultService() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { registration = null }
            .subscribe({ continueFlow() }, { Timber.e(it); registrationFailed = true; continueFlow() })
    }

    override fun onCleared() {
        registration?.dispose()
    }

    fun openDestination(destination: String) {
        navigationEvent.value = MainNavigationEvent.OpenDestination(destination)
    }

    /** Runs a step of the flow that another screen finished. */
    fun execute(task: Runnable) = task.run()

    companion object {
        const val GDPR_ACCEPTED = "GdprAccepted"
        const val WELCOME_SHOWN = "welcome_shown"
        const val PUSH_OPT_IN_SHOWN = "push_opt_in_shown"
    }
}
