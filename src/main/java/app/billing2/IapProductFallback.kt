/*
 * Makes sure the renewal's premium product id appears in the response's product list, adding a
 * placeholder product when fallback products are not allowed, then returns the renewal unchanged.
 */
package app.billing2

import app.utils.isNotNullOrBlank
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import subscription.offer.PremiumProductInfo

internal class IapProductFallback(
    private val allowFallbackProduct: Boolean,
    private val issuesResponse: GetIssuesResponse
) : (PremiumProductInfo) -> PremiumProductInfo {

    override fun invoke(renewal: PremiumProductInfo): PremiumProductInfo {
        // All three conditions must hold, so a blank id, or one already present as a sku, adds
        // nothing, and a repeated call with the same id adds no second copy.
        if (allowFallbackProduct.not() &&
            issuesResponse.iapProducts.none { it.sku == renewal.premiumProductId } &&
            renewal.premiumProductId.isNotNullOrBlank()
        ) {
            // The placeholder has empty strings and false flags apart from its sku, and it is
            // added to the shared list in place.
            issuesResponse.iapProducts.add(
                IapProduct(
                    "",
                    renewal.premiumProductId,
                    false,
                    false,
                    false,
                    "",
                    ""
                )
            )
        }
        return renewal
    }
}
