/*
 * Converts an in-app product into the analytics purchase item; a subscription becomes a premium
 * Subscription item, and anything else becomes a SingleCopy.
 */
package lk

import analytics.AnalyticsTracker
import com.evsanor.pressreader.android.iap.IapProduct

/** An in-app product as the analytics purchase item. */
object AnalyticsProductMapper {
    /**
     * A null sku or name becomes an empty string, and the raw price fills both price and value.
     */
    @JvmStatic
    fun map(product: IapProduct): AnalyticsTracker.PurchaseItem = AnalyticsTracker.PurchaseItem(
        itemId = product.sku.orEmpty(),
        itemName = product.name.orEmpty(),
        itemCategory = if (product.isSubscription) AnalyticsTracker.PurchaseType.Subscription else AnalyticsTracker.PurchaseType.SingleCopy,
        price = product.priceRaw,
        currency = product.currency,
        value = product.priceRaw,
        isPremium = product.isSubscription
    )
}
