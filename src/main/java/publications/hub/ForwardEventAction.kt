/*
 * Turns a trial eligibility result into an OpenFreeTrial action on the owner, passing
 * trialEligible then premiumAvailable.
 */
package publications.hub

import app.billing.trial.TrialEligibility

class ForwardEventAction(private val owner: PublicationsHubViewModel2) : (TrialEligibility) -> Unit {
    override fun invoke(eligibility: TrialEligibility) {
        owner.postAction(
            PublicationsHubViewModel2.Action.OpenFreeTrial(
                eligibility.trialEligible,
                eligibility.premiumAvailable
            )
        )
    }
}
