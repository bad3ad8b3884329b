/*
 * Holds an optional premium product id and a trial flag, which default to null and false.
 */
package subscription.offer

data class PremiumProductInfo(
    val premiumProductId: String? = null,
    val isTrialEligible: Boolean = false
)
