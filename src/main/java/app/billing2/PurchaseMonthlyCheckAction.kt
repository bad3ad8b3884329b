/*
 * Runs as the callback given to acknowledgePurchase. It logs the purchase, lets the view model
 * handle the result, records a monthly or other subscription purchase in analytics, and tracks the
 * purchase.
 */
package app.billing2

import logging.Logger
import com.android.billingclient.api.Purchase
import java.util.regex.Pattern

class PurchaseMonthlyCheckAction(
    private val owner: PaymentViewModel,
    private val refresh: Boolean,
    private val purchase: Purchase
) : () -> Unit {
    override fun invoke() {
        Logger.tag("Payment").log("item purchased-1: ${owner.issueResponse.title} ${owner.issueResponse.issueDate}")
        owner.handlePurchaseResult(refresh)
        val products = purchase.products
        // Monthly subscription products are tracked separately from other subscriptions.
        val isMonthly = products.any {
            // This matches ids such as com.pressreader.android.1month or
            // com.pressreader.android.pro.1month, with at most one segment of up to 20 letters or
            // digits. The whole id must match.
            Pattern.matches("com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month", it)
        }

        if (isMonthly) {
            owner.analyticsTracker.trackMonthlySubscriptionPurchase()
        } else {
            owner.analyticsTracker.trackSubscriptionPurchase()
        }

        owner.trackPurchase(purchase)
    }
}
