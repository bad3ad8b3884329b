/*
 * Routes startup once the onboarding completion status is known. For any status but UNKNOWN, it
 * first reconciles that status with local onboarding flags, may post a corrected status through
 * OnboardingApi and reports via completionCallback whether onboarding should show. Then, for every
 * status, it picks one route in priority order: GDPR consent, splash login, an onboarding
 * destination, the intro, or marking the splash passed.
 */
package app.main

import launch.SignInState
import app.completion.CompletionStatus
import app.completion.OnboardingApi
import app.completion.OnboardingStatusController
import app.di4.AppContainer
import app.prefs.PreferenceUtils
import app.utils.subscribeLoggingErrors
import com.evsanor.pressreader.android.oem.OnboardingEvent
import com.evsanor.pressreader.android.oem.SplashViewModel
import io.reactivex.rxjava3.core.Single

internal class StartupRouteHandler(
    private val presenter: SplashViewModel,
) : (CompletionStatus) -> Unit {
    override fun invoke(status: CompletionStatus) {
        when (status) {
            CompletionStatus.UNKNOWN -> {
                //no-op
            }

            else -> {
                OnboardingStatusController.getInstance().apply {
                    // Unless a branch below sets them, no status is posted and the callback gets
                    // false.
                    var apiRequest: Single<out Any>? = null
                    var showOnboarding = false
                    val preferences = AppContainer.get().userSettings

                    when (status) {
                        // A cancelled status clears the splash flags. If onboarding was already
                        // seen locally, COMPLETED is posted to correct it, and otherwise
                        // onboarding is shown without posting anything.
                        CompletionStatus.CANCELLED_OR_ABORTED -> {
                            presenter.clearSplashFlags()
                            AppContainer.get().userSettings.apply {
                                if (preferences.hasSeenOnboarding()) {
                                    apiRequest =
                                        OnboardingApi().postCurrentStatus(CompletionStatus.COMPLETED)
                                } else {
                                    showOnboarding = true
                                }
                            }
                        }

                        // COMPLETED only records completion locally, so nothing is posted and
                        // showOnboarding stays false.
                        CompletionStatus.COMPLETED -> AppContainer.get().userSettings.markOnboardingDone()

                        // Seen locally wins and posts COMPLETED. Otherwise, with onboarding
                        // enabled and neither need_show flag set, CANCELLED_OR_ABORTED is posted
                        // and onboarding is shown. For example, if need_show_onboarding is true,
                        // nothing is posted and the callback gets false.
                        CompletionStatus.NOT_COMPLETED -> when {
                            preferences.hasSeenOnboarding() -> {
                                apiRequest =
                                    OnboardingApi().postCurrentStatus(CompletionStatus.COMPLETED)
                            }

                            preferences.isOnboardingEnabled()
                                    && !preferences.preferences.getBoolean("need_show_onboarding", false)
                                    && !preferences.preferences.getBoolean("need_show_onboarding_intro", false) -> {
                                apiRequest =
                                    OnboardingApi().postCurrentStatus(CompletionStatus.CANCELLED_OR_ABORTED)
                                showOnboarding = true
                            }

                            else -> {
                                //no-op
                            }
                        }

                        else -> {
                            //no-op
                        }
                    }

                    // The subscription joins the controller's disposables only when a branch built
                    // a request.
                    apiRequest?.also { disposables.add(it.subscribeLoggingErrors()) }

                    // The callback runs for every non-UNKNOWN status, right after any request is
                    // subscribed.
                    completionCallback(showOnboarding)
                }
            }
        }

        // Routing from here runs for every status, UNKNOWN included.
        val isLoggedIn = presenter.isLoggedIn()

        val isGdprNeeded = presenter.appConfiguration.accountState.isGdprRequired &&
                !presenter.userSettings.preferences.getBoolean("GdprAccepted", false)

        // A logged-in user has is_splash_passed set before any route is chosen, whichever branch
        // follows.
        if (isLoggedIn) {
            PreferenceUtils.putBoolean(
                presenter.userSettings.preferences,
                "is_splash_passed",
                true
            )
        }

        when {
            // GDPR comes first. It is needed when the account requires it and GdprAccepted is not
            // true, and it moves state to SignInState.GDPR and blocks all later routes.
            isGdprNeeded -> presenter.state.setValue(SignInState.GDPR)

            // A pending splash or a due splash login comes next, and both go through
            // markLoginShown.
            presenter.isSplashPending() || presenter.shouldShowSplashLogin() -> {
                SplashViewModel.markLoginShown(presenter)
            }

            // A logged-out, unrestricted user with onboarding enabled and not yet seen gets a
            // destination. Sign-up is chosen only when the account is not signed in, not a guest
            // and can sign up, so a guest, for example, gets DESTINATION_SCREEN_HOME.
            !isLoggedIn
                    && presenter.userSettings.isOnboardingEnabled()
                    && !presenter.appConfiguration.accountState.isRestricted
                    && !presenter.userSettings.hasSeenOnboarding() -> {
                val destination =
                    presenter.appConfiguration.accountState.let { accountState ->
                        if (!accountState.isSignedIn && !accountState.isGuest && accountState.canSignUp) {
                            "DESTINATION_SCREEN_SIGN_UP"
                        } else {
                            "DESTINATION_SCREEN_HOME"
                        }
                    }
                presenter.postError(destination)
            }

            // With onboarding enabled but none of the cases above matching, the intro shows if
            // need_show_onboarding_intro is set, and otherwise the splash is passed.
            presenter.userSettings.isOnboardingEnabled() -> {
                if (presenter.userSettings.preferences.getBoolean("need_show_onboarding_intro", false)) {
                    presenter.events.setValue(OnboardingEvent.ShowIntroEvent())
                } else {
                    presenter.markSplashPassed()
                }
            }

            else -> {
                // With onboarding disabled, the splash is simply marked passed.
                presenter.markSplashPassed()
            }
        }
    }
}
