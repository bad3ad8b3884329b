/*
 * Packs two boolean flags into a single TrialEligibility value, first argument first.
 */
package app.billing.trial

@Suppress("DEPRECATION")
class EligibilityAndPremiumCombiner : Function2<Boolean, Boolean, TrialEligibility> {
    constructor() {
    }
    override fun invoke(p1: Boolean, p2: Boolean): TrialEligibility {
        return TrialEligibility(p1, p2)
    }
}
