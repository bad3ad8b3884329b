/*
 * Runs as the callback given to consumePurchase. It lets the view model handle the result only
 * when the current issue has a non-empty cid, and it always records a single purchase in analytics
 * and tracks it.
 */
package app.billing2

import logging.Logger
import com.android.billingclient.api.Purchase

class PurchaseRestoreAction(
    private val owner: PaymentViewModel,
    private val forceReload: Boolean,
    private val purchase: Purchase
) : () -> Unit {
    override fun invoke() {
        Logger.tag("Payment").log("item purchased-2: ${owner.issueResponse.title} ${owner.issueResponse.issueDate}")
        val issueCid = owner.issueResponse.issueCid
        if (!(issueCid == null || issueCid.length == 0)) {
            owner.handlePurchaseResult(forceReload)
        }

        owner.analyticsTracker.trackSinglePurchase()
        owner.trackPurchase(purchase)
    }
}
