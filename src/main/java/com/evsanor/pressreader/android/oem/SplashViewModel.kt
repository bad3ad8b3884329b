/*
 * Decides whether the splash screen and its login step should show, keeping its flags in user
 * preferences. It exposes the decision as SignInState through state, and one-off OnboardingEvent
 * values through events. On creation it subscribes to bus events, which ReadyCheckHandler and
 * LoginResultHandler handle on the main thread. Those subscriptions, and the ones made by
 * requestAccessStatus and observeIssue, go into disposables, which onCleared clears.
 * markLoginShown records the time that the EveryDay and Once frequency rules read.
 * markSplashPassed and clearSplashFlags set and reset the stored keys.
 */
package com.evsanor.pressreader.android.oem

import launch.SignInState
import com.evsanor.pressreader.android.core.ServiceManager
import app.completion.CompletionStatus
import app.completion.OnboardingStatusController
import config.AppConfiguration
import app.config.UserSettings
import on.EventBus
import app.events.ServicePairEvent
import app.catalog4.SubscriptionStatusClient
import logging.Logger
import app.main.LoginResultHandler
import app.main.ReadyCheckHandler
import app.newspaper.ui.ServiceLocator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.settings2.OnboardingReenabled
import java.util.Date

class SplashViewModel(
    internal val appConfiguration: AppConfiguration,
    internal val userSettings: UserSettings,
    private val serviceManager: ServiceManager
) : ViewModel() {

    /**
     * Computed once at construction from constructor values only, before the init block
     * subscribes, so handlers always find a state set.
     */
    val state = MutableLiveData<SignInState>().apply {
        setValue(if (shouldShowSplash()) SignInState.Loading else SignInState.Closed)
    }

    internal val disposables = CompositeDisposable()

    val events = MutableLiveData<OnboardingEvent>()

    init {
        val readyStream = EventBus.instance.listen(ServicePairEvent::class.java)
        // Both streams are observed on the main thread and kept in disposables so onCleared() can stop them.
        disposables.add(readyStream.observeOn(AndroidSchedulers.mainThread()).subscribe(ReadyCheckHandler(this)))
        val loginStream = EventBus.instance
            .listen(OnboardingReenabled::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(loginStream.subscribe(LoginResultHandler(this)))
    }

    private fun markLoginShown() {
        // The guard means a repeat call neither re-emits Authorization nor moves the stored
        // timestamp forward.
        if (state.value != SignInState.Authorization) {
            state.value = SignInState.Authorization
            userSettings.preferences.edit()
                .putLong(LAST_TIME_LOGIN_SHOWN_KEY, System.currentTimeMillis())
                .apply()
        }
    }

    fun markSplashPassed() {
        // The flag is written even when state is already Closed; only the LiveData update is
        // skipped to avoid a redundant notification.
        userSettings.preferences.edit().putBoolean(IS_SPLASH_PASSED_KEY, true).apply()
        if (state.value != SignInState.Closed) {
            state.value = SignInState.Closed
        }
    }

    /**
     * A missing default service counts as not logged in.
     */
    fun isLoggedIn(): Boolean = serviceManager.defaultService?.isRegisteredUser() == true
    /**
     * Example: startup required, user logged in and splash already passed gives false, so state
     * starts as Closed.
     */
    fun shouldShowSplash(): Boolean =
        !appConfiguration.startup.required ||
                shouldShowSplashLogin() ||
                isSplashPending()

    /**
     * A missing need-to-show key reads as true, so only an explicit false stored under that key
     * suppresses the login.
     */
    fun shouldShowSplashLogin() = !isLoggedIn() && appConfiguration.splashConfig.enabled &&
            userSettings.preferences.getBoolean(NEED_TO_SHOW_LOGIN_KEY, true) &&
            when (appConfiguration.splashConfig.frequency) {
                AppConfiguration.SplashFrequency.EveryTime -> true
                AppConfiguration.SplashFrequency.EveryDay -> {
                    val currentTime = System.currentTimeMillis()
                    val lastShown = userSettings.preferences.getLong(LAST_TIME_LOGIN_SHOWN_KEY, 0)
                    val timePassedMillis = currentTime - lastShown
                    // True once at least frequencyDays days have passed since the login was last
                    // shown; with no record lastShown is 0, so the gap is huge and this is true.
                    // Example: frequencyDays 2 gives a limit of 172800000 ms.
                    timePassedMillis >= appConfiguration.splashConfig.frequencyDays * MILLIS_IN_DAY
                }
                // True only while no timestamp is stored, that is, before markLoginShown has run
                // or after clearSplashFlags.
                AppConfiguration.SplashFrequency.Once ->
                    userSettings.preferences.getLong(LAST_TIME_LOGIN_SHOWN_KEY, 0) == 0L
                AppConfiguration.SplashFrequency.Never -> false
            }

    /**
     * Stays true until markSplashPassed stores the flag, and only while the splash is enabled in
     * configuration.
     */
    fun isSplashPending(): Boolean =
        !userSettings.preferences.getBoolean(IS_SPLASH_PASSED_KEY, false) &&
                appConfiguration.splashConfig.enabled

    /**
     * Requests the access status for the current user and passes the resulting
     * [CompletionStatus] to [callback]
     */
    fun requestAccessStatus(callback: (CompletionStatus) -> Unit) {
        // Passing disposables ties the status request to this view model, so onCleared stops it.
        if (userSettings.isOnboardingEnabled()) {
            OnboardingStatusController.getInstance().checkStatus(ServiceLocator.getService(), disposables, callback)
        } else {
            // With onboarding disabled the callback runs at once on the calling thread.
            callback(CompletionStatus.UNKNOWN)
        }
    }

    override fun onCleared() {
        // clear() disposes current subscriptions but leaves the container usable, unlike
        // dispose().
        disposables.clear()
    }

    /** Forgets that the splash and its login step were shown, so they run again. */
    fun clearSplashFlags() {
        // Removing the keys restores their defaults: not passed, login allowed, and no timestamp,
        // which makes Once and EveryDay due again; state itself is not changed.
        userSettings.preferences.edit()
            .remove(IS_SPLASH_PASSED_KEY)
            .remove(NEED_TO_SHOW_LOGIN_KEY)
            .remove(LAST_TIME_LOGIN_SHOWN_KEY)
            .apply()
    }

    internal fun postError(destination: String) {
        events.value = OnboardingEvent.DestinationEvent(destination)
    }

    internal fun observeIssue() {
        // The status is fetched on the io scheduler and delivered on the main thread, where
        // events.value must be set; errors are only logged and post no event.
        disposables.add(
            SubscriptionStatusClient.observeSubscriptionStatus(ServiceLocator.getService())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->

                    val daysLeft: Long
                    if (state.hasItems()) {
                        // With items, days are counted to the end date of the last active item;
                        // otherwise to the state's expiry date.
                        val activeItem = state.activeItems.last()
                        daysLeft = state.daysUntil(Date(activeItem.endDate))
                    } else {
                        daysLeft = state.daysUntil(state.expiryDate)
                    }

                    val isExpired = state.isExpired
                    // Example: items present but state not active gives isInfo true; no items
                    // always gives true.
                    val isInfo = !state.hasItems() || !state.active
                    events.value = OnboardingEvent.FreeTrialEvent(isExpired, daysLeft, isInfo)
                }, { error -> Logger.error(error) })
        )
    }

    companion object {
        /** Flag allowing the splash login to be shown */
        private const val NEED_TO_SHOW_LOGIN_KEY = "need_to_show_splash_login"
        private const val LAST_TIME_LOGIN_SHOWN_KEY = "last_time_splash_login_shown"
        /**
         * 86400000 milliseconds.
         */
        private const val MILLIS_IN_DAY = 24 * 60 * 60 * 1000
        private const val IS_SPLASH_PASSED_KEY = "is_splash_passed"

        /**
         * Marks that the splash login was shown.
         */
        internal fun markLoginShown(viewModel: SplashViewModel) {
            // Lets code elsewhere in the module reach the private markLoginShown.
            viewModel.markLoginShown()
        }
    }
}
