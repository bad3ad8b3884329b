/*
 * Exercises BillingManager through the BillingClient test hooks, which record purchases the store
 * holds as owned and clear them afterwards. lookup answers ownership per product id as a Single.
 * acknowledge and consumePurchase run their callback only for a purchase the store holds, and a
 * consume ends that ownership.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {

    /**
     * Recorded purchases live outside the test instance. Without this clear, a purchase recorded
     * in one test would make lookup answer true in the next.
     */
    @After fun clear() = BillingClient.clearPurchasesForTest()

    @Test
    fun premiumIsOnlyTheSubscriptionTheStoreSaysIsOwned() {
        val billing = BillingManager(BillingClient.newBuilder(RuntimeEnvironment.getApplication()))
        // The timeout turns a lookup whose answer never arrives into a failure instead of a hung
        // test.
        assertFalse(billing.lookup("monthly").timeout(5, TimeUnit.SECONDS).blockingGet())

        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"monthly","purchaseToken":"tok-1"}""", "sig"))

        assertTrue(billing.lookup("monthly").timeout(5, TimeUnit.SECONDS).blockingGet())
        assertFalse(billing.lookup("yearly").timeout(5, TimeUnit.SECONDS).blockingGet())
    }

    @Test
    fun onlyAnOwnedPurchaseIsAcknowledgedAndConsumed() {
        val billing = BillingManager(BillingClient.newBuilder(RuntimeEnvironment.getApplication()))
        val purchase = Purchase("""{"productId":"issue-1","purchaseToken":"tok-2","acknowledged":false}""", "sig")
        var done = 0
        billing.acknowledge(purchase) { done++ }
        assertEquals(0, done)
        // After acknowledge is refused for a purchase the store does not hold, processing is
        // false, so no operation is left marked as running.
        assertFalse(billing.processing.value!!)

        BillingClient.recordPurchaseForTest(BillingClient.ProductType.INAPP, purchase)
        billing.acknowledge(purchase) { done++ }
        billing.consumePurchase(purchase) { done++ }
        org.robolectric.shadows.ShadowLooper.idleMainLooper() // the store answers a consume later, on the main thread
        assertEquals(2, done)
        // The consume ran its callback, and after it issue-1 no longer counts as owned.
        assertFalse(billing.lookup("issue-1").timeout(5, TimeUnit.SECONDS).blockingGet())
    }
}
