/*
 * Forwards one product type's purchase query answer to an Rx emitter, tagged with whether the
 * purchases are subscriptions.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.rxjava3.core.ObservableEmitter

class PurchasesQueryListener(
    private val emitter: ObservableEmitter<Pair<List<Purchase>, Boolean>>,
    private val isSubs: Boolean
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(
        result: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        // An empty answer emits nothing; completing the emitter is left to the caller.
        if (purchases.isNotEmpty()) {
            emitter.onNext(Pair(purchases, isSubs))
        }
    }

}
