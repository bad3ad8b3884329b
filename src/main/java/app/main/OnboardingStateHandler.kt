/*
 * Applies an onboarding completion status to the OnboardingStatusController singleton. COMPLETED
 * or CANCELLED_OR_ABORTED marks the splash passed, and any other status posts a ShowIntroEvent to
 * the presenter's events.
 */
package app.main

import app.completion.CompletionStatus
import app.completion.OnboardingStatusController
import com.evsanor.pressreader.android.oem.OnboardingEvent
import com.evsanor.pressreader.android.oem.SplashViewModel

internal class OnboardingStateHandler(
    private val presenter: SplashViewModel
) : (CompletionStatus) -> Unit {

    override fun invoke(state: CompletionStatus) {
        OnboardingStatusController.getInstance().also { boardingManager ->
            boardingManager.applyStatus(state)

            when (state) {
                CompletionStatus.COMPLETED, CompletionStatus.CANCELLED_OR_ABORTED -> presenter.markSplashPassed()

                else -> {
                    presenter.events.setValue(OnboardingEvent.ShowIntroEvent())
                }
            }

        }
    }

}
