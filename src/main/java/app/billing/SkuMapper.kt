package app.billing

import com.android.billingclient.api.ProductDetails

/** The product details of a querySkus answer as a list, in the store's order. */
object SkuMapper : (Map<String, ProductDetails>) -> List<ProductDetails> {
    override fun invoke(details: Map<String, ProductDetails>): List<ProductDetails> = details.values.toList()
}
