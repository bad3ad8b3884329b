/*
 * Tests PurchasesQueryListener by feeding it the store's answers to purchase queries for both
 * product types. Each listener passes a purchase list to the shared emitter as a pair with a flag
 * saying whether its query was for subscriptions.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PurchasesQueryListenerTest {

    @After fun clear() = BillingClient.clearPurchasesForTest()

    /**
     * owned queries INAPP and then SUBS, then completes the emitter at once. Answers that arrive
     * after onComplete are dropped, so the collected list holds only the answers the client gives
     * during queryPurchasesAsync.
     */
    private fun owned(client: BillingClient) = Observable.create<Pair<List<Purchase>, Boolean>> { emitter ->
        for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                PurchasesQueryListener(emitter, isSubs = type == BillingClient.ProductType.SUBS))
        }
        emitter.onComplete()
    }.toList().blockingGet()

    @Test
    fun unpaidStoreEmitsNothingAndAnOwnedSubscriptionComesAsSubs() {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
        // With nothing recorded, neither listener emits. An empty store therefore yields an empty
        // list, not pairs holding empty lists.
        assertTrue(owned(client).isEmpty())

        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"monthly","purchaseToken":"tok-1"}""", "sig"))
        val found = owned(client).single()
        assertEquals(listOf("monthly"), found.first.single().products)
        // The flag is true because the purchase was recorded under SUBS and found by the listener
        // built with isSubs.
        assertTrue(found.second)
    }
}
