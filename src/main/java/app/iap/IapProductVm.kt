/*
 * Holds display text for one in-app purchase product; only isRenewable has a default, false.
 */
package app.iap

data class IapProductVm(
    val title: String?,
    val description: String?,
    val pricingInfo: String?,
    val price: String?,
    val isFreeTrialAvailable: Boolean,
    val actionTitle: String?,
    val isRenewable: Boolean = false
)
