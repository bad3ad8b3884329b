/*
 * Takes the first item of a PaymentData result and, when that item is not a trial, marks the trial
 * as unavailable in the user settings.
 */
package app.billing2

internal class InterestsResultObserver(
    private val interactor: SubscriptionDependencies
) : (PaymentData) -> Unit {

    override fun invoke(result: PaymentData) {
        result.items
            .firstOrNull()
            ?.let { subscription ->
                if (!subscription.isTrial()) {
                    // isTrial() is false inside this branch, so the value stored is always false;
                    // an empty items list leaves the settings untouched.
                    interactor.userSettings.isTrialAvailable = subscription.isTrial()
                }
            }
    }
}
