package app.account.ui2

import android.content.Intent
import android.view.View
import app.details.observers.PublicationDetailsFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.serviceAt
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea

/** Bundles: a bundle the account holds, whatever status the server gives it, covers its titles: their details offer no subscription. */
@RunWith(RobolectricTestRunner::class)
class BundlesPaymentOptionsTest {
    private val server = StubServer().start()
    private lateinit var service: Service
    private val news = BundlesArea.HeldBundle(11, "News Pack", listOf("c001", "c002"), "9.99")
    private val globe = BundlesArea.HeldBundle(12, "Globe Pack", listOf("c002"), "4.99")

    @Before
    fun setUp() {
        service = serviceAt(server)
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(3, "c003", "Evening Star", "evening", false, listOf("2024-01-05")))
        BundlesArea.bundles(server).add(news)
        BundlesArea.bundles(server).add(globe)
        com.evsanor.pressreader.android.core.catalog.CatalogManager(service, false).load() // TEMP
    }

    @After
    fun tearDown() = server.stop()

    private fun started(): ActivityController<Main> {
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        idle()
        tap((controller.get().dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
        pastOnboarding(controller.get())
        return controller
    }

    /** The details that a title's order link opens, once they know the account's bundles. */
    private fun details(controller: ActivityController<Main>, cid: String): PublicationDetailsFragment {
        controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder(cid, "20240105", false, false)))
        idle()
        val details = controller.get().dialogRouterFragment.topFragment as PublicationDetailsFragment
        // Its issues are shown once the account's issues and bundles are known.
        until { details.viewModel.isPending.get() }
        repeat(5) { idle(); Thread.sleep(20) }
        return details
    }

    private fun subscribe(details: PublicationDetailsFragment) = details.requireView().findViewById<View>(R.id.subscribe_to_read_button)

    @Test
    fun theAccountsBundlesCoverTheirTitlesWhateverTheirStatus() {
        BundlesArea.userBundles(server)[service.getName()] =
            mutableListOf(BundlesArea.UserBundle(7, news, "Active"), BundlesArea.UserBundle(8, globe, "Suspended"))
        val controller = started()
        assertFalse(subscribe(details(controller, "c001")).isShown)
        controller.get().dialogRouterFragment.popFragment()
        assertTrue(subscribe(details(controller, "c003")).isShown)
        // Read once each time: a status it knows asks no more.
        assertTrue(server.calls.count { "get-active-user-bundles" in it.body } <= 3)
    }
}
