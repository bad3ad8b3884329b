package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchasesResponseAdapter(private val owner: BillingManager, private val callback: fq.w_2<List<Purchase>>): r4.h_2 {

	override fun a(result: BillingResult, purchases: MutableList<Purchase>?) {
		// A null purchase list is passed on as an empty list, so the callback never receives null.
		if (purchases != null) {
			callback.b(purchases)
		} else {
			callback.b(listOf<Purchase>())
		}
    }
}
