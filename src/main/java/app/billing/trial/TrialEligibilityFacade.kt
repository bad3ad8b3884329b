/*
 * Bundles the billing manager and the trial eligibility service into one object, and
 * PurchaseMapper reaches the billing manager through it to query purchases.
 */
package app.billing.trial

import app.billing.BillingManager
import app.catalog4.TrialEligibilityService

@Suppress("DEPRECATION")
class TrialEligibilityFacade {
    val billingServiceFacade: BillingManager
    val trialEligibilityService: TrialEligibilityService

    constructor(billingServiceFacade: BillingManager, trialEligibilityService: TrialEligibilityService) {
        this.billingServiceFacade = billingServiceFacade
        this.trialEligibilityService = trialEligibilityService
    }

}
