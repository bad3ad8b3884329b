/*
 * Receives billing product details keyed by product code and gives each matching bundle a price
 * label. It then keeps only bundles whose label is non-empty, builds items from them through the
 * owner, and posts those items, mapped by the callback resource, to the owner's result live data.
 */
package app.catalog5

import app.account.Resource
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.iap.IapProduct

class BundleIssuesMapper(
    private val response: GetIssuesResponse?,
    private val bundles: List<Bundle>,
    private val owner: BundlePaymentViewModel,
    private val products: List<IapProduct>,
    private val callback: Resource<List<Bundle>>
) : (Any?) -> Unit {
    override fun invoke(results: Any?) {
        @Suppress("UNCHECKED_CAST")
        val map = results as Map<String, ProductDetails>
        // The response, when present, is updated from the same map before any bundle is labelled.
        response?.applyProductDetails(map)
        for (bundle in bundles) {
            val detail = map[bundle.productCode]
            if (detail != null) {
                val offer = detail.subscriptionOfferDetails?.firstOrNull()
                // Takes the last pricing phase of the first subscription offer. For example, with
                // a trial phase followed by a paid phase, the paid price becomes the label.
                val phase = offer?.pricingPhases?.pricingPhaseList?.lastOrNull()
                var label = phase?.formattedPrice
                if (label == null) {
                    // Fall back to the one-time purchase price
                    label = detail.oneTimePurchaseOfferDetails?.formattedPrice
                }
                bundle.label = label
            }
        }
        // A bundle with no product detail keeps the label it already had, so it can still pass
        // this filter.
        val filtered = ArrayList<Bundle>()
        for (bundle in bundles) {
            val label = bundle.label
            if (label != null) {
                if (label.isNotEmpty()) {
                    filtered.add(bundle)
                }
            }
        }
        val items = owner.buildBundleItems(filtered, products, response)
        owner.resultLiveData.postValue(callback.map(items))
    }
}
