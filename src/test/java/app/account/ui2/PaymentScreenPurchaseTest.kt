package app.account.ui2

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.account.Resource
import app.catalog4.SubscriptionStatusClient
import app.catalog6.CatalogRegistry
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea
import stubserver.areas.PurchasesArea

/** Purchases: a title's subscribe button opens the payment screen, which lists the store's products of its bundles and buys one. */
@RunWith(RobolectricTestRunner::class)
class PaymentScreenPurchaseTest {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.stop(); BillingClient.clearPurchasesForTest() }

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun storeProduct(id: String, price: String, micros: Long) = ProductDetails(id, BillingClient.ProductType.SUBS, id, id,
        subscriptionOfferDetails = listOf(ProductDetails.SubscriptionOfferDetails(ProductDetails.PricingPhases(
            listOf(ProductDetails.PricingPhase(micros, price, "USD"))))))

    @Test
    fun theStoresProductsAreListedAndOnlyAPaidOneReachesTheServer() {
        val config = AppContainer.getInstance().appConfiguration
        config.newsfeed.isEnabled = true
        config.features.isIapEnabled = true
        config.iap.isEnabled = true
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(11, "News Pack", listOf("c001"), "9.99", storeProductId = "news.monthly"))
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(12, "Morning Pack", listOf("c001"), "4.99", storeProductId = "morning.monthly"))
        BillingClient.addProductForTest(storeProduct("news.monthly", "$9.99", 9_990_000))
        BillingClient.addProductForTest(storeProduct("morning.monthly", "$4.99", 4_990_000))
        CatalogRegistry.getOrCreateCatalog(service, false).load()

        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        main.navigationController.openIssue(main.dialogRouterFragment, "c001", null, "20240105", -1)
        shadowOf(Looper.getMainLooper()).idle()
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        until { details.viewModel.bundleRepository.bundlesSubject.value is Resource.SuccessResource }
        details.requireView().findViewById<View>(R.id.subscribe_to_read_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val payment = main.dialogRouterFragment.topFragment as PurchaseStatusFragment
        val products = payment.requireView().findViewById<ViewGroup>(R.id.products_view)
        until { products.childCount == 2 }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        val rows = (0 until products.childCount).map { products.getChildAt(it) }
        assertEquals(listOf("News Pack $9.99", "Morning Pack $4.99"), rows.map { text(it, R.id.product_description) + " " + text(it, R.id.product_price) })
        assertEquals(main.getString(R.string.product_buy_with_play), text(rows[0], R.id.product_title))

        // Unpaid: the store's flow ends without a purchase and the server gets nothing.
        rows[0].performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertTrue(PurchasesArea.purchases(server).isEmpty())

        // Paid in the store: the purchase goes to the server, and the account is active.
        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"news.monthly","purchaseToken":"tok-9","autoRenewing":true}""", "sig"))
        rows[0].performClick()
        until { PurchasesArea.purchases(server)[service.getName()] != null }
        assertEquals(listOf("news.monthly"), PurchasesArea.purchases(server)[service.getName()]!!.map { it.productId })
        assertTrue(SubscriptionStatusClient.fetchSubscriptionStatus(service)!!.active)
    }
}
