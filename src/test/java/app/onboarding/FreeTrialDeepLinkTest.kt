package app.onboarding

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.oem.Main
import org.robolectric.android.controller.ActivityController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.PurchasesArea
import stubserver.areas.SubscriptionsArea

/**
 * Free trial: the premiumtrial-try link offers the plan with a trial; "Start trial" buys it in the store, and the
 * trial is then refused. Each link's offer comes once, however many links were opened before.
 */
@RunWith(RobolectricTestRunner::class)
class FreeTrialDeepLinkTest {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.stop(); BillingClient.clearPurchasesForTest() }

    private fun shown(title: String): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
        it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title
    }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun offers() = ShadowDialog.getShownDialogs().filter { (it as? AlertDialog)?.let { d -> shown(d, "Start your free trial") } == true }

    private fun shown(dialog: AlertDialog, title: String) =
        dialog.isShowing && dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title

    /** The offer a link brings, once it shows. */
    private fun offer(link: Intent, controller: ActivityController<Main>): AlertDialog {
        val before = offers()
        controller.newIntent(link)
        until { (offers() - before.toSet()).isNotEmpty() }
        return (offers() - before.toSet()).single() as AlertDialog
    }

    /** Taps "Start trial" on [offer]; no offer comes after it. */
    private fun startTrial(offer: AlertDialog) {
        val before = offers()
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE))
        val deadline = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        assertEquals("the offer came again", emptyList<Any>(), offers() - before.toSet())
    }

    @Test
    fun theLinkOffersThePlansTrialWhichStartsOnceAndIsOfferedOncePerLink() {
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("basic.monthly", "Basic", "$9.99"))
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("premium.monthly", "Premium", "$29.99", promoCode = "spring", trialDays = 14))
        BillingClient.addProductForTest(ProductDetails("premium.monthly", BillingClient.ProductType.SUBS, "Premium", "Premium",
            subscriptionOfferDetails = listOf(ProductDetails.SubscriptionOfferDetails(ProductDetails.PricingPhases(
                listOf(ProductDetails.PricingPhase(29_990_000, "$29.99", "USD")))))))
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/premiumtrial-try"))
        val first = offer(link, controller)
        // The plan with the promo code is offered: its trial days and price.
        assertTrue(message(first), message(first).startsWith("Your free 14-day trial starts today. From "))
        assertTrue(message(first), message(first).endsWith(" the plan costs $29.99."))
        // The link again while the first offer shows: its own offer. Not paid in the store, its
        // "Start trial" sends nothing, and no offer comes after it.
        startTrial(offer(link, controller))
        assertTrue(PurchasesArea.purchases(server)["ann@example.com"].orEmpty().isEmpty())

        // Paid in the store, the first offer's "Start trial" buys the plan and the server starts
        // Ann's trial; no offer comes after it.
        BillingClient.recordPurchaseForTest(BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"premium.monthly","purchaseToken":"tok-t","autoRenewing":true}""", "sig"))
        startTrial(first)
        until { PurchasesArea.purchases(server)["ann@example.com"].orEmpty().isNotEmpty() }
        assertEquals(listOf("premium.monthly"), PurchasesArea.purchases(server)["ann@example.com"]!!.map { it.productId })

        // The trial is taken: the link now says it is not available.
        controller.newIntent(link)
        val refused = controller.get().getString(R.string.trial_error_eligibility_title)
        until { shown(refused) != null }
        assertTrue(shown(refused) != null)
    }
}
