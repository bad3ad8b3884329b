/*
 * Turns onboarding events from the splash flow into navigation on the Main activity. Each event
 * kind opens a screen on routerFragment through navigationController, shows a snackbar or calls a
 * dismissal callback. An event instance acts only once, because its handled flag is flipped on
 * first delivery. Screens opened while a dialog is current get request code -1, and that dialog is
 * passed to setTargetBaseFragment instead.
 */
package app.main

import android.os.Bundle
import app.viewer.BaseFragment2
import app.di4.AppContainer
import android.view.View
import app.fragments.FreeTrialExpiredFragment
import app.onboarding2.OnboardingFragment
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.OnboardingEvent
import com.evsanor.zubeteandroid.R

internal class OnboardingEventHandler(
    private val activity: Main,
) : (OnboardingEvent?) -> Unit {
    override fun invoke(event: OnboardingEvent?) {
        // Each event is handled only once
        event?.takeIf { !it.handled }?.apply { handled = true }?.let { event ->
            with(activity) {
                when (event) {
                    is OnboardingEvent.SignUpEvent -> {
                        // The sign-up flag and the event's skip-button choice go to either
                        // registration or authorization, whichever screen opens.
                        val extras = Bundle().apply {
                            putBoolean("is_user_signing_up", true)
                            putBoolean("show_skip_button", event.showSkipButton)
                        }
                        // Registration opens only when the trial is inactive and the account is
                        // unlocked. Either condition failing, such as an active trial, sends the
                        // same extras and signUpRequestCode to authorization.
                        if (!appConfiguration.trialState.isActive
                            && !appConfiguration.accountState.isLocked
                        ) {
                            navigationController.openRegistration(
                                routerFragment,
                                extras,
                                signUpRequestCode,
                            )
                        } else {
                            navigationController.openAuthorization(
                                routerFragment,
                                extras,
                                signUpRequestCode,
                            )
                        }
                    }

                    is OnboardingEvent.ShowHomeEvent -> {
                        // storage.onCreate runs with the activity before authorization opens for
                        // home, which gets no extras and loginRequestCode.
                        AppContainer.peekInstance().storage.onCreate(this)
                        navigationController.openAuthorization(routerFragment, null, loginRequestCode)
                    }

                    is OnboardingEvent.DestinationEvent -> {
                        val dialogListener: BaseFragment2? = getCurrentDialog()
                        // With no current dialog the result is tied to signUpRequestCode, and with
                        // a dialog it falls back to -1.
                        val requestCode =
                            if (dialogListener == null) signUpRequestCode else -1
                        // The event's destination string travels under DESTINATION_SCREEN_KEY, and
                        // the returned fragment's target is the dialog, or null when there is
                        // none.
                        navigationController.openFragmentForResult(routerFragment,
                            Bundle().apply {
                                putString("DESTINATION_SCREEN_KEY", event.destination)
                            },
                            requestCode).apply {
                            setTargetBaseFragment(dialogListener)
                        }
                    }

                    is OnboardingEvent.ShowIntroEvent -> {
                        val dialogListener: BaseFragment2? = getCurrentDialog()
                        val requestCode = if (dialogListener == null) {
                            onboardingRequestCode
                        } else -1

                        // Clearing the pending flag as the intro opens is the counterpart of
                        // LoginResultHandler setting it to true.
                        viewModel.userSettings.setIntroPending(false)
                        // The intro opens beneath the dialog awaiting its result (the splash): that dialog shows nothing meanwhile.
                        dialogListener?.view?.visibility = View.GONE
                        navigationController.openOnboardingIntro(routerFragment,
                            Bundle().apply {
                                // requestForResult is written only when no dialog is current, so
                                // with a dialog the key is absent and only the target link
                                // remains.
                                if (requestCode != -1) {
                                    putInt("requestForResult", requestCode)
                                }
                            }).apply {
                            setTargetBaseFragment(dialogListener)
                        }
                    }

                    is OnboardingEvent.OnboardingReenableEvent -> {
                        // The snackbar is anchored on main_root_view, and its Restart action calls
                        // viewModel.continueFlow.
                        Snackbar.make(findViewById(R.id.main_root_view),
                            "Onboarding reenabled",
                            Snackbar.LENGTH_LONG).apply {
                            setAction("Restart") { viewModel.continueFlow() }
                        }.show()
                    }

                    is OnboardingEvent.FreeTrialEvent -> {
                        // A dismissed event opens no screen and only calls onFreeTrialDismissed.
                        if (event.dismissed) {
                            onFreeTrialDismissed()
                        } else {
                            // Expiry state and days left go to the free-trial screen, for example
                            // isExpired false with daysLeft 3.
                            val extras = Bundle().apply {
                                putBoolean("IS_FREE_TRIAL_EXPIRED", event.isExpired)
                                putLong("DAYS_LEFT_ON_FREE_TRIAL", event.daysLeft)
                            }
                            val dialogListener: BaseFragment2? = getCurrentDialog()
                            val requestCode =
                                if (dialogListener == null) refreshRequestCode else -1

                            navigationController.openFreeTrialExpired(routerFragment, extras,
                                requestCode).apply {
                                (this as? FreeTrialExpiredFragment)?.listener = this@with
                                setTargetBaseFragment(dialogListener)
                            }

                        }
                    }

                    is OnboardingEvent.ResetEvent -> {
                        // ResetEvent opens payment options with no extras and no request code.
                        navigationController.openPaymentOptions(routerFragment, null)
                    }
                }
            }
        }
    }
}
