package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase

class PurchaseConsumer(
    private val purchase: Purchase,
    private val owner: BillingManager,
    private val callback: () -> Unit
) : ConsumeResponseListener {

    override fun onConsumeResponse(result: BillingResult, token: String) {
        // Response code 0 is BillingResponseCode.OK, so the callback only runs after a successful
        // consume.
        if (result.responseCode == 0) {
            rw.a_2.a.o("Payment")
            rw.a_2.a.a("item consumed: $purchase")
            owner.consumePending.b(false)
            callback()
        } else {
            rw.a_2.a.o("Payment")
            rw.a_2.a.a("error: ${result.responseCode} consuming item: $purchase, trying again")
            // A failed consume retries at once with the same purchase and callback; there is no
            // retry limit or delay, so a persistent error keeps retrying.
            owner.consumePurchase(purchase, callback)
        }
    }

}
