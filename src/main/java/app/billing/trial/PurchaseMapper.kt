/*
 * Turns a subscription state into a purchase query by passing its version, wrapped in a one-item
 * list, to the billing manager that the facade holds.
 */
package app.billing.trial

import app.account.SubscriptionState

@Suppress("DEPRECATION")
class PurchaseMapper : Function1<SubscriptionState, Any?> {
    val eligibilityFacade: TrialEligibilityFacade

    constructor(trialEligibilityFacade: TrialEligibilityFacade) {
        eligibilityFacade = trialEligibilityFacade
    }

    override fun invoke(p1: SubscriptionState): Any? {
        return eligibilityFacade.billingServiceFacade.queryPurchases(listOf(p1.version))
    }
}
