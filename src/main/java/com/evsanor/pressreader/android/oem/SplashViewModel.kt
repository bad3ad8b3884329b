package com.evsanor.pressreader.android.oem

import collections.CollectionUtils4
import com.evsanor.pressreader.android.core.ServiceManager
import app.completion.CompletionStatus
import app.completion.OnboardingStatusController
import config.AppConfiguration
import config.UserSettings
import app.data2.CursorRetryHandler
import eventbus.EventBus
import app.events.ServicePairEvent
import main.CategoryMerger
import main.InterestsResultObserver
import app.main.LoginResultHandler
import app.main.ReadyCheckHandler
import app.newspaper.ui.ServiceLocator
import r1.n_2
import r1.v
import app.settings2.OnboardingReenabled
import java.util.Date

class SplashViewModel(
    private val appConfiguration: AppConfiguration,
    private val userSettings: UserSettings,
    private val serviceManager: ServiceManager
) : v() {

    /**
     * The initial state is decided once, at construction, from the stored settings.
     */
    val state = n_2<CategoryMerger>().apply {
        k(if (shouldShowSplash()) CategoryMerger.Loading else CategoryMerger.Closed)
    }

    private val disposables = hq.a_2()

    val events = n_2<OnboardingEvent>()

    init {
        val readyStream = EventBus.instance.listen(ServicePairEvent::class.java)
        // Both streams are observed on gq.a_2.a() and kept in disposables so e() can stop them.
        disposables.b(readyStream.i(gq.a_2.a()).j(ReadyCheckHandler(this)))
        val loginStream = EventBus.instance
            .listen(OnboardingReenabled::class.java)
            .i(gq.a_2.a())
        disposables.b(loginStream.j(LoginResultHandler(this)))
    }

    private fun markLoginShown() {
        // Guarding on the current state keeps the shown timestamp from being refreshed by repeated
        // calls.
        if (state.d() != CategoryMerger.Authorization) {
            state.k(CategoryMerger.Authorization)
            userSettings.preferences.edit()
                .putLong(LAST_TIME_LOGIN_SHOWN_KEY, System.currentTimeMillis())
                .apply()
        }
    }

    /**
     * The passed flag is saved even when the state is already Closed.
     */
    fun markSplashPassed() {
        userSettings.preferences.edit().putBoolean(IS_SPLASH_PASSED_KEY, true).apply()
        if (state.d() != CategoryMerger.Closed) {
            state.k(CategoryMerger.Closed)
        }
    }

    fun isLoggedIn(): Boolean = serviceManager.defaultService?.isRegisteredUser == true
    /**
     * When startup is not required the splash is always shown; otherwise only for a pending splash
     * or login.
     */
    fun shouldShowSplash(): Boolean =
        !appConfiguration.startup.required ||
                shouldShowSplashLogin() ||
                isSplashPending()

    fun shouldShowSplashLogin() = !isLoggedIn() && appConfiguration.splashConfig.enabled &&
            userSettings.preferences.getBoolean(NEED_TO_SHOW_LOGIN_KEY, true) &&
            when (appConfiguration.splashConfig.frequency) {
                AppConfiguration.SplashFrequency.EveryTime -> true
                AppConfiguration.SplashFrequency.EveryDay -> {
                    val currentTime = System.currentTimeMillis()
                    val lastShown = userSettings.preferences.getLong(LAST_TIME_LOGIN_SHOWN_KEY, 0)
                    val timePassedMillis = currentTime - lastShown
                    // True while less than frequencyDays days have passed since the login was last
                    // shown; with no record lastShown is 0, so the gap is huge and this is false.
                    // Example: frequencyDays 2 gives a limit of 172800000 ms.
                    timePassedMillis < appConfiguration.splashConfig.frequencyDays * MILLIS_IN_DAY
                }
                AppConfiguration.SplashFrequency.Once ->
                    userSettings.preferences.getLong(LAST_TIME_LOGIN_SHOWN_KEY, 0) == 0L
                AppConfiguration.SplashFrequency.Never -> false
            }

    fun isSplashPending(): Boolean =
        !userSettings.preferences.getBoolean(IS_SPLASH_PASSED_KEY, false) &&
                appConfiguration.splashConfig.enabled

    /**
     * Requests the access status for the current user and passes the resulting
     * [CompletionStatus] to [callback]
     */
    fun requestAccessStatus(callback: (CompletionStatus) -> Unit) {
        // With onboarding off the callback still runs, with UNKNOWN.
        if (userSettings.isOnboardingEnabled()) {
            OnboardingStatusController.accessor.getInstance().checkStatus(ServiceLocator.service, disposables, callback)
        } else {
            callback(CompletionStatus.UNKNOWN)
        }
    }

    /**
     * Disposes every subscription, including any added by observeIssue().
     */
    override fun e() {
        disposables.d()
    }

    internal fun postError(destination: String) {
        events.k(OnboardingEvent.DestinationEvent(destination))
    }

    internal fun observeIssue() {
        disposables.b(
            fq.v.q(InterestsResultObserver.adapter)
                .C(br.a_2.c)
                .t(gq.a_2.a())
                .z(CursorRetryHandler { state, _ ->

                    val daysLeft: Long
                    // With items, days left count to the end date of the last active item;
                    // otherwise to the expiry date.
                    if (state.hasItems()) {
                        val activeItem = CollectionUtils4.lastItem(state.activeItems)
                        daysLeft = state.daysUntil(Date(activeItem.endDate))
                    } else {
                        daysLeft = state.daysUntil(state.expiryDate)
                    }

                    val isExpired = state.isExpired
                    // An info event is sent when there are no items or the state is not active.
                    val isInfo = !state.hasItems() || !state.active
                    events.k(OnboardingEvent.FreeTrialEvent(isExpired, daysLeft, isInfo))
                })
        )
    }

    companion object {
        /** Flag allowing the splash login to be shown */
        private const val NEED_TO_SHOW_LOGIN_KEY = "need_to_show_splash_login"
        private const val LAST_TIME_LOGIN_SHOWN_KEY = "last_time_splash_login_shown"
        /**
         * 86400000 ms; Int is enough, and the product in the EveryDay branch becomes Long only if
         * frequencyDays is Long.
         */
        private const val MILLIS_IN_DAY = 24 * 60 * 60 * 1000
        private const val IS_SPLASH_PASSED_KEY = "is_splash_passed"

        /**
         * Marks that the splash login was shown.
         */
        internal fun markLoginShown(viewModel: SplashViewModel) {
            viewModel.markLoginShown()
        }
    }
}
