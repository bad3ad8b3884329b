/*
 * Completes an Rx Single with the purchases from one query answer, whatever the response code.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.rxjava3.core.SingleEmitter

class PurchasesResponseAdapter(private val owner: BillingManager, private val callback: SingleEmitter<List<Purchase>>): PurchasesResponseListener {

	override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
		// A null list becomes an empty one, so the Single always succeeds.
		if (purchases != null) {
			callback.onSuccess(purchases)
		} else {
			callback.onSuccess(listOf<Purchase>())
		}
    }
}
