package app.billing3

import app.dq.DqError
import app.dq.DqSuccess
import app.network.RequestHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.signInFromMore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.PurchasesArea
import stubserver.areas.SubscriptionsArea

/** The server takes a store purchase only with a token the store holds as owned, from a device signed in to the account it names. */
@RunWith(RobolectricTestRunner::class)
class PurchaseRequesterTest {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.stop(); BillingClient.clearPurchasesForTest() }

    @Test
    fun aPurchaseIsTakenOnlyWithAnOwnedTokenFromTheAccountsDevice() {
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("monthly", "Monthly", "$9.99"))
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        val ann = signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        fun send(purchase: Purchase) = PurchaseRequester(RequestHelper()).sendGooglePurchase(ann, purchase).blockingGet().response
        val first = Purchase("""{"productId":"monthly","purchaseToken":"tok-1","purchaseTime":1700}""", "sig")

        // A made-up token, which the store does not hold as owned, is refused.
        assertTrue(send(first) is DqError)
        assertTrue(PurchasesArea.purchases(server)["ann@example.com"].isNullOrEmpty())
        // Owned in the store, it is taken from Ann's device.
        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS, first)
        assertTrue(send(first) is DqSuccess)
        // Once the device is signed out of her account (on another one), an owned purchase is refused.
        val second = Purchase("""{"productId":"monthly","purchaseToken":"tok-2","purchaseTime":1800}""", "sig")
        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS, second)
        AccountsArea.accounts(server).getValue("tok-ann").devices.clear()
        assertTrue(send(second) is DqError)
        assertEquals(listOf(PurchasesArea.HeldPurchase("monthly", "tok-1", 1700)), PurchasesArea.purchases(server)["ann@example.com"])
    }
}
