/*
 * On click, closes the owning onboarding fragment with RESULT_CANCELED. When onboarding is enabled
 * in the app configuration, it first records the intro as dismissed in the status controller and
 * the user preferences.
 */
package app.onboarding2

import android.app.Activity
import android.view.View
import app.completion.OnboardingStatusController
import app.di4.AppContainer

class OnboardingDismissListener(val _owner: OnboardingFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppContainer.peekInstance().appConfiguration.onboarding.enabled) {
            OnboardingStatusController.accessor.onIntroDismissed()
            AppContainer.peekInstance().userPreferences.markIntroDismissed()
        }
        // Runs whether or not onboarding is enabled, so the click always closes the screen.
        _owner.dismiss(Activity.RESULT_CANCELED)
    }
}
