/*
 * Reads the first value of a map as billing ProductDetails and checks whether its first
 * subscription offer begins with a zero-priced phase.
 */
package app.billing.trial

import com.android.billingclient.api.ProductDetails

@Suppress("DEPRECATION")
class IntroOfferAbsentCheck : Function1<Map<*, *>, Boolean> {
    val eligibilityFacade: TrialEligibilityFacade

    constructor(trialEligibilityFacade: TrialEligibilityFacade) {
        eligibilityFacade = trialEligibilityFacade
    }

    // True when the first pricing phase of the first offer costs nothing
    override fun invoke(p1: Map<*, *>): Boolean {
        var eligible = false
        if (p1.values.isEmpty()) {
            eligible = false
        } else {
            // Only the first map value is read, and a value that is not ProductDetails makes this
            // cast throw ClassCastException.
            val productDetails = p1.values.first() as ProductDetails
            // If the offer details or pricing phases are missing, the value becomes an empty list,
            // which gives false below.
            val pricingPhases = productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList ?: emptyList()
            // A first phase of 0 micros counts as free and gives true, while 4990000 micros gives
            // false.
            eligible = if (pricingPhases.isEmpty()) false else pricingPhases[0].priceAmountMicros <= 0
        }
        return eligible
    }

}
