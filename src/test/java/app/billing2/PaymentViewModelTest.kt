package app.billing2

import android.os.Looper
import app.account.Success
import app.di.AppInitializer
import app.di4.AppContainer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.PurchasesArea
import stubserver.areas.SubscriptionsArea
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PaymentViewModelTest {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.stop(); BillingClient.clearPurchasesForTest() }

    @Test
    fun storePurchaseIsProcessedByTheServerAndItsReceiptReachesThePaymentState() {
        AccountsArea.add(server, "token-1", "reader@example.com", null)
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("monthly", "Monthly", "$9.99"))
        val service = Service().also { it.setName("zubete-1"); it.url = server.url; it.token = "token-1"; it.userName = "reader@example.com" }
        AppContainer.getInstance().serviceManager.addService(service)
        val vm = AppInitializer.getComponent()!!.settingsProvider.get().create(PaymentViewModel::class.java)
        vm._getIssueResponse = GetIssuesResponse().also { it.service = service }
        vm.productState = "monthly"

        val purchase = Purchase("""{"productId":"monthly","purchaseToken":"tok-1"}""", "sig")
        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS, purchase)

        // What the store's purchase listener runs for the product the user chose.
        PurchasedProductHandler(vm)(purchase, true)

        val end = System.currentTimeMillis() + 10_000
        while (vm.paymentResults.value !is Success<*> && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(vm.paymentResults.value is Success<*>)
        assertEquals(listOf("tok-1"), PurchasesArea.purchases(server)["reader@example.com"]!!.map { it.token })
        // Consumed once the server has processed it.
        assertFalse(vm.billingService.lookup("monthly").timeout(5, TimeUnit.SECONDS).blockingGet())
    }
}
