/*
 * Describes whether an issue can be opened and what buying it involves.
 */
package app.issueaccess

import com.evsanor.pressreader.android.iap.IapProduct

data class IssueAccessStatus(
    val isAccessGranted: Boolean,
    val needPayment: Boolean,
    val iapProducts: List<IapProduct>,
    val subscriptionBalance: Int,
    var hasBalance: Boolean,
    val priceFormatted: String
) {
    /**
     * Throws when any product's sku is null.
     */
    val productIds: List<String>
        get() = iapProducts.map { it.sku!! }
}
