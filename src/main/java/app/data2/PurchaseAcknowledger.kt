/*
 * Handles the result of acknowledging a purchase. On success it logs, clears the billing manager's
 * processing flag and runs the callback. On any other code it logs and asks the manager to
 * acknowledge the purchase again.
 */
package app.data2

import app.billing.BillingManager
import com.android.billingclient.api.Purchase
import logging.Logger

class PurchaseAcknowledger(
    val purchase: Any?,
    val owner: Any?,
    val callback: Any?
) {

    fun onAcknowledged(result: com.android.billingclient.api.BillingResult) {
        val purchase = this.purchase as Purchase
        val owner = this.owner as BillingManager
        val callback = this.callback as () -> Unit

        // Code 0 is the billing library's OK response.
        if (result.responseCode == 0) {
            Logger.Default.tag("Payment")
            Logger.Default.log("item acknowledged: $purchase")
            owner.processing.onNext(false)
            callback()
        } else {
            Logger.Default.tag("Payment")
            Logger.Default.log("error: " + result.responseCode + " acknowledging item: $purchase" + ", trying again")
            // Retries with the same purchase and callback, so the callback runs only after a later
            // success.
            owner.acknowledge(purchase, callback)
        }
    }
}
