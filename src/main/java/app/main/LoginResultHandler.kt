/*
 * Handles an OnboardingReenabled action by resetting the splash and onboarding-experiment flags
 * and marking the intro as pending. It then posts the action's status through OnboardingApi and
 * passes the main-thread result to SplashLoginHandler, keeping the subscription in the presenter's
 * disposables.
 */
package app.main

import app.completion.CompletionStatus
import app.completion.OnboardingApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.prefs.PreferenceUtils
import app.settings2.OnboardingReenabled
import com.evsanor.pressreader.android.oem.SplashLoginHandler
import com.evsanor.pressreader.android.oem.SplashViewModel

internal class LoginResultHandler(
    private val presenter: SplashViewModel
) : (OnboardingReenabled) -> Unit {
    override fun invoke(action: OnboardingReenabled) {
        // The action carries a raw status value, and fromValue maps it to the CompletionStatus
        // that is posted below.
        val status = CompletionStatus.Companion.fromValue(action.status)
        presenter.userSettings.also { settings ->
            settings.preferences.apply {
                PreferenceUtils.putBoolean(this, "show_onboarding_experiment_state", false)
                edit().putBoolean("is_splash_passed", false).apply()
            }
            settings.setIntroPending(true)
        }
        val disposables = presenter.disposables
        val request = OnboardingApi().postCurrentStatus(status).observeOn(AndroidSchedulers.mainThread())
        // Results of the request are passed to SplashLoginHandler
        val handler = SplashLoginHandler(presenter)
        disposables.add(request.subscribe({ handler(it) }, { }))
    }
}
