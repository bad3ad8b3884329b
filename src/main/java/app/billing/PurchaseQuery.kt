package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

class PurchaseQuery(private val owner: BillingManager) : ObservableOnSubscribe<Pair<List<Purchase>, Boolean>> {

    override fun subscribe(emitter: ObservableEmitter<Pair<List<Purchase>, Boolean>>) {
        // Both product types are queried with the same emitter, so up to two separate emissions
        // arrive, in either order.
        // The query ends once both product types have answered, so its list can be collected
        val answered = java.util.concurrent.atomic.AtomicInteger()
        for (type in listOf(
            BillingClient.ProductType.INAPP,
            BillingClient.ProductType.SUBS
        )) {
            owner.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(),
                { result, purchases ->
                PurchasesQueryListener(emitter, isSubs = type == BillingClient.ProductType.SUBS).onQueryPurchasesResponse(result, purchases)
                if (answered.incrementAndGet() == 2) emitter.onComplete()
                }
            )
        }
    }

}
