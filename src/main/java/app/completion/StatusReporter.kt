/*
 * Passes each fetched status to the controller singleton's applyStatus, which updates preferences
 * and the completion callback.
 */
package app.completion

class StatusReporter : (CompletionStatus) -> Unit {
    override fun invoke(onboardingStatus: CompletionStatus) {
        OnboardingStatusController.getInstance().applyStatus(onboardingStatus)
    }

    companion object {
        val instance = StatusReporter()
    }
}
