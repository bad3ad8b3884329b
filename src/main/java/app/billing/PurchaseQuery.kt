package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

class PurchaseQuery(private val owner: BillingManager) : fq.r<Pair<List<Purchase>, Boolean>> {

    override fun a(emitter: fq.q_2<Pair<List<Purchase>, Boolean>>) {
        // Both product types are queried with the same emitter, so up to two separate emissions
        // arrive, in either order.
        for (type in listOf(
            BillingClient.ProductType.INAPP,
            BillingClient.ProductType.SUBS
        )) {
            owner.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(),
                PurchasesQueryListener(emitter, isSubs = type == BillingClient.ProductType.SUBS)
            )
        }
    }

}
