package app.account.ui2

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.details.observers.PublicationDetailsFragment
import app.fragment.listeners.MoreFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.bindDownloads
import com.evsanor.pressreader.android.oem.detailsByLink
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.orderLink
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.orderOnCalendar
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea
import stubserver.areas.PurchasesArea

/**
 * Purchases: a title's subscribe button opens the payment options, whose rows buy its bundles in the
 * store; only a paid one reaches the server, and the bought bundle, held by the account, covers its
 * titles only: their details offer no subscription and their issues order; another title's details still offer a subscription and its issue is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentScreenPurchaseTest {
    private val server = StubServer().start()
    // An ordered issue is fetched through the download service.
    private val downloads = bindDownloads()

    @After
    fun tearDown() { server.stop(); downloads.destroy(); BillingClient.clearPurchasesForTest() }

    private fun storeProduct(id: String, price: String, micros: Long) = ProductDetails(id, BillingClient.ProductType.SUBS, id, id,
        subscriptionOfferDetails = listOf(ProductDetails.SubscriptionOfferDetails(ProductDetails.PricingPhases(
            listOf(ProductDetails.PricingPhase(micros, price, "USD"))))))

    /** A link opens Daily News' details (c001); once its bundles are read, a finger on Subscribe opens the payment options: their list. */
    private fun paymentOptions(controller: ActivityController<Main>): RecyclerView {
        val main = controller.get()
        orderLink(controller, "c001", "20240105")
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        val subscribe = details.requireView().findViewById<View>(R.id.subscribe_to_read_button)
        until { subscribe.isShown && details.viewModel.bundleRepository.bundlesSubject.value is app.account.Resource.SuccessResource }
        tap(subscribe)
        return (main.dialogRouterFragment.topFragment as PaymentOptionsFragment).recyclerView!!
    }

    @Test
    fun theRowsBuyTheTitlesBundlesAndOnlyAPaidOneCoversItsTitles() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-06")))
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(11, "News Pack", listOf("c001"), "9.99", storeProductId = "news.monthly"))
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(12, "Morning Pack", listOf("c001"), "4.99", storeProductId = "morning.monthly"))
        BillingClient.addProductForTest(storeProduct("news.monthly", "$9.99", 9_990_000))
        BillingClient.addProductForTest(storeProduct("morning.monthly", "$4.99", 4_990_000))
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        val main = controller.get()
        signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        val list = paymentOptions(controller)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        until { rows().size == 3 }
        // The group's bundles, newest first, at the store's prices.
        assertEquals(listOf("Morning Pack $4.99", "News Pack $9.99", "Restore purchases"), rows().map { it.text.toString() })

        // Unpaid: the store's flow ends without a purchase and the server gets nothing.
        tap(rows()[1])
        repeat(10) { idle(); Thread.sleep(30) }
        assertTrue(PurchasesArea.purchases(server).isEmpty())

        // Paid in the store: the purchase reaches the server, under Ann's account.
        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"news.monthly","purchaseToken":"tok-9","autoRenewing":true}""", "sig"))
        tap(rows()[1])
        until { PurchasesArea.purchases(server)["ann@example.com"].orEmpty().isNotEmpty() }
        assertEquals(listOf("news.monthly"), PurchasesArea.purchases(server)["ann@example.com"]!!.map { it.productId })

        // Ann holds News Pack: Daily News' details no longer offer a subscription, and its issue is ordered.
        // Once the server has processed it the payment screen closes by itself.
        until { main.dialogRouterFragment.topFragment !is PaymentOptionsFragment }
        val daily = detailsByLink(controller, "c001", "20240105")
        until { !daily.requireView().findViewById<View>(R.id.subscribe_to_read_button).isShown }
        assertFalse(daily.requireView().findViewById<View>(R.id.subscribe_to_read_button).isShown)
        orderOnCalendar(daily, "20240105")
        fun inLibrary(cid: String) = AppContainer.getInstance().getMyLibraryCatalog().items?.firstOrNull { it.issueCode?.startsWith(cid) == true }
        until { inLibrary("c001") != null }
        assertEquals("Daily News", inLibrary("c001")!!.title)
        // News Pack does not cover Weekly Globe: its details still offer a subscription, and its issue is refused.
        val weekly = detailsByLink(controller, "c002", "20240106")
        until { weekly.requireView().findViewById<View>(R.id.subscribe_to_read_button).isShown }
        orderOnCalendar(weekly, "20240106")
        val inactive = main.getString(R.string.dlg_inactive_subscription)
        fun said() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text
        until { said() == inactive }
        assertEquals(inactive, said())
        assertNull(inLibrary("c002"))
        // A status it knows asks no more: the account's bundles are not asked again and again.
        val asked = server.calls.count { "get-active-user-bundles" in it.body }
        repeat(50) { idle(); Thread.sleep(20) }
        assertEquals(asked, server.calls.count { "get-active-user-bundles" in it.body })
    }

    @Test
    fun aReaderWhoSignsInAfterAnotherSignedOutIsOfferedTheTitlesBundles() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(11, "News Pack", listOf("c001"), "9.99", storeProductId = "news.monthly"))
        BillingClient.addProductForTest(storeProduct("news.monthly", "$9.99", 9_990_000))
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        val main = controller.get()
        signInFromMore(main, server, "tok-ann", "ann@example.com")
        orderLink(controller, "c001", "20240105")
        val annDetails = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        until { annDetails.viewModel.bundleRepository.bundlesSubject.value is app.account.Resource.SuccessResource }
        main.dialogRouterFragment.popFragment()
        idle()
        // Ann signs out from More, and Bob signs in on this device.
        tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById(R.id.root_view))
        val signIn = (main.routerFragment.topFragment as MoreFragment).requireView().findViewById<TextView>(R.id.sign_in_button)
        tap(signIn)
        until { signIn.text == main.getString(R.string.sing_in) }
        signInFromMore(main, server, "tok-bob", "bob@example.com")

        // Bob's subscribe button opens the payment options with the title's bundle.
        val list = paymentOptions(controller)
        until { list.childCount == 2 }
        assertEquals(listOf("News Pack $9.99", "Restore purchases"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
