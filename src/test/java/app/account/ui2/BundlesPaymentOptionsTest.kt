package app.account.ui2

import android.view.View
import app.details.observers.PublicationDetailsFragment
import com.evsanor.pressreader.android.oem.Main
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.orderLink
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea

/** Bundles: a bundle the account holds, whatever status the server gives it, covers its titles: their details offer no subscription. */
@RunWith(RobolectricTestRunner::class)
class BundlesPaymentOptionsTest {
    private val server = StubServer().start()
    private val news = BundlesArea.HeldBundle(11, "News Pack", listOf("c001", "c002"), "9.99")
    private val globe = BundlesArea.HeldBundle(12, "Globe Pack", listOf("c002"), "4.99")

    @Before
    fun setUp() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(3, "c003", "Evening Star", "evening", false, listOf("2024-01-05")))
        BundlesArea.bundles(server).add(news)
        BundlesArea.bundles(server).add(globe)
    }

    @After
    fun tearDown() = server.stop()

    /** The details that a title's order link opens, once they know the account's bundles. */
    private fun details(controller: ActivityController<Main>, cid: String): PublicationDetailsFragment {
        orderLink(controller, cid, "20240105")
        val details = controller.get().dialogRouterFragment.topFragment as PublicationDetailsFragment
        // Its issues are shown once the account's issues and bundles are known.
        until { details.viewModel.isPending.get() }
        repeat(5) { idle(); Thread.sleep(20) }
        return details
    }

    private fun subscribe(details: PublicationDetailsFragment) = details.requireView().findViewById<View>(R.id.subscribe_to_read_button)

    @Test
    fun theAccountsBundlesCoverTheirTitlesWhateverTheirStatus() {
        // The install's service is the default one (a fresh install registers under its name).
        BundlesArea.userBundles(server)[AppContainer.getInstance().generalInfo.defaultServiceName] =
            mutableListOf(BundlesArea.UserBundle(7, news, "Active"), BundlesArea.UserBundle(8, globe, "Suspended"))
        val controller = freshInstall(server)
        assertFalse(subscribe(details(controller, "c001")).isShown)
        controller.get().dialogRouterFragment.popFragment()
        assertTrue(subscribe(details(controller, "c003")).isShown)
        // A status it knows asks no more: the bundles are not asked again and again.
        val asked = server.calls.count { "get-active-user-bundles" in it.body }
        repeat(50) { idle(); Thread.sleep(20) }
        assertEquals(asked, server.calls.count { "get-active-user-bundles" in it.body })
    }
}
