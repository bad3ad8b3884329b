/*
 * Decides what follows a purchase attempt; a failed one does nothing. With no purchase, the result
 * is handled directly. With a purchase, the splash-login flag is cleared, an auto-purchase is
 * acknowledged unless it already is, and any other purchase is consumed. Acknowledgement and
 * consumption each run a follow-up action.
 */
package app.billing2

import logging.Logger
import com.android.billingclient.api.Purchase

class PurchaseResultAction(
    private val purchase: Purchase?,
    private val owner: PaymentViewModel,
    private val isAutoPurchase: Boolean?,
    private val forceReload: Boolean
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            if (purchase != null) {
                owner.userSettings.preferences.edit().putBoolean("need_to_show_splash_login", false).apply()
                // A null isAutoPurchase counts as false, so that purchase is consumed.
                if (isAutoPurchase == true) {
                    // An acknowledged purchase skips acknowledgement, marks the issue as already
                    // purchased and always reloads, ignoring forceReload.
                    if (purchase.isAcknowledged) {
                        Logger.tag("Payment").log("item already acknowledged: ${owner.issueResponse.title} ${owner.issueResponse.issueDate} ")
                        owner._getIssueResponse.alreadyPurchased = true
                        owner.handlePurchaseResult(true)
                    } else {
                        owner.billingService.acknowledgePurchase(purchase, PurchaseMonthlyCheckAction(owner, forceReload, purchase))
                    }
                } else {
                    owner.billingService.consumePurchase(purchase, PurchaseRestoreAction(owner, forceReload, purchase))
                }
            } else {
                Logger.tag("Payment").log("item purchased-3: ${owner.issueResponse.title} ${owner.issueResponse.issueDate}")
                owner.handlePurchaseResult(forceReload)
            }
        }
    }
}
