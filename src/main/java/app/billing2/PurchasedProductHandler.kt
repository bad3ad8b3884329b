/*
 * Completes the order for a purchase only when its first product id equals the view model's
 * productState; any later product ids are not compared.
 */
package app.billing2

import logging.Logger
import com.android.billingclient.api.Purchase

class PurchasedProductHandler(private val owner: PaymentViewModel) : (Purchase, Boolean) -> Unit {
    override fun invoke(purchase: Purchase, isAutoPurchase: Boolean) {
        if (purchase.products.firstOrNull() == owner.productState) {
            Logger.tag("IAP").log("purchased products: ${purchase.products.joinToString()} ${purchase.purchaseToken}")
            owner.completeOrder(purchase, isAutoPurchase, false)
        }
    }
}
