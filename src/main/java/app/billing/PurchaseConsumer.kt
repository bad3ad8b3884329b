/*
 * Handles the answer to consuming one purchase: success clears the owner's consumePending flag,
 * then runs the callback; any failure asks the owner to consume it again.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import timber.log.Timber

class PurchaseConsumer(
    private val purchase: Purchase,
    private val owner: BillingManager,
    private val callback: () -> Unit
) : ConsumeResponseListener {

    override fun onConsumeResponse(result: BillingResult, token: String) {
        // Code 0 is the library's OK, so the callback runs only once consumption succeeds.
        if (result.responseCode == 0) {
            Timber.tag("Payment")
            Timber.d("item consumed: $purchase")
            owner.consumePending.onNext(false)
            callback()
        } else {
            Timber.tag("Payment")
            Timber.d("error: ${result.responseCode} consuming item: $purchase, trying again")
            owner.consumePurchase(purchase, callback)
        }
    }

}
