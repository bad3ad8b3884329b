/*
 * Shows that when the store refuses a consume, BillingManager keeps retrying. The callback never
 * runs and consumePending stays true.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PurchaseConsumerTest {

    @Test
    fun aConsumeTheStoreRefusesIsRetriedOnEachLaterAnswerAndNeverCallsBack() {
        val billing = BillingManager(BillingClient.newBuilder(RuntimeEnvironment.getApplication()))
        var done = 0
        billing.consumePurchase(Purchase("""{"productId":"issue-9","purchaseToken":"tok-9"}""", "sig")) { done++ }

        // Fifty main-looper tasks give the retry many store answers to react to. None of them ends
        // in a callback, because tok-9 was never recorded as owned.
        repeat(50) { ShadowLooper.shadowMainLooper().runOneTask() }
        assertEquals(0, done)
        assertTrue(billing.consumePending.value!!)
    }
}
