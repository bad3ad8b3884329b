package app.onboarding

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service.AccountType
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
import org.robolectric.shadows.ShadowDialog
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.BooksArea
import stubserver.areas.SubscriptionsArea

/** Free trial: the premiumtrial-try link offers the trial of the plan the account may try, or says it was used. */
@RunWith(RobolectricTestRunner::class)
class FreeTrialDeepLinkTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun shown(title: String): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
        it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title
    }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun aSignedInAccountIsOfferedItsTrialOnceAndThenToldItIsUsed() {
        val config = AppContainer.getInstance().appConfiguration
        config.accountState.showSimplePublications = true
        config.purchases.loadSubscriptions = true
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        service.accountType = AccountType.RegisteredUser
        service.userName = "ann@example.com"
        service.token = "token-1"
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("premium.monthly", "Premium", "$29.99", promoCode = "trial", trialDays = 14))
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("basic.monthly", "Basic", "$9.99"))

        val controller = Robolectric.buildActivity(Main::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        (controller.get().dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(controller.get())
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/premiumtrial-try"))
        controller.newIntent(link)
        until { shown("Start your free trial") != null }
        val offer = shown("Start your free trial")!!
        // The plan with the account's promo code is offered: its trial days and price.
        assertTrue(message(offer), message(offer).startsWith("Your free 14-day trial starts today. From "))
        assertTrue(message(offer), message(offer).endsWith(" the plan costs $29.99."))
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!offer.isShowing)

        // Once the trial is taken the account is told so.
        BooksArea.books(server).trialTaken.add("Bearer token-1")
        controller.newIntent(link)
        val used = controller.get().getString(R.string.trial_error_eligibility_title)
        until { shown(used) != null }
        assertEquals(controller.get().getString(R.string.trial_error_eligibility), message(shown(used)!!))
    }
}
