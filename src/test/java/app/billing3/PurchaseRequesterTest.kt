package app.billing3

import app.di4.AppContainer
import app.dq.DqError
import app.dq.DqSuccess
import app.network.RequestHelper
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.PurchasesArea
import stubserver.areas.SubscriptionsArea

@RunWith(RobolectricTestRunner::class)
class PurchaseRequesterTest {
    private lateinit var server: StubServer
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        service.setName("zubete-1")
        service.url = server.url
        service.userName = "reader@example.com"
        service.token = "token-1"
        AppContainer.peekInstance().serviceManager.addService(service)
        AccountsArea.add(server, "token-1", "reader@example.com", null)
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("monthly", "Monthly", "$9.99"))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun storePurchaseIsSentToTheServerAndHeldForTheAccount() {
        val purchase = Purchase("""{"productId":"monthly","purchaseToken":"tok-1","purchaseTime":1700}""", "sig")
        val answer = PurchaseRequester(RequestHelper()).sendGooglePurchase(service, purchase).blockingGet()

        assertTrue(answer.response is DqSuccess)
        assertEquals(listOf(PurchasesArea.HeldPurchase("monthly", "tok-1", 1700)),
            PurchasesArea.purchases(server)["reader@example.com"])
    }

    @Test
    fun purchaseWithoutProductIsRefusedAsAnError() {
        val purchase = Purchase("""{"purchaseToken":"tok-2"}""", "sig")
        val answer = PurchaseRequester(RequestHelper()).sendGooglePurchase(service, purchase).blockingGet()

        assertTrue(answer.response is DqError)
        assertTrue(PurchasesArea.purchases(server)["reader@example.com"].isNullOrEmpty())
    }
}
