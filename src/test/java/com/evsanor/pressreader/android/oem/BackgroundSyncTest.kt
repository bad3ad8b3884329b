package com.evsanor.pressreader.android.oem

import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di4.AppContainer
import app.subscription4.SubscriptionDatabase
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.ui.OrderFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.AutoDeliveryArea
import stubserver.areas.DevicesArea
import stubserver.areas.LibraryArea
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Background sync: a signed-in reader switches on auto-download of a title on its order screen,
 * and the background sync downloads the title's issue the server delivers.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest {
    private val server = StubServer().start()
    // An ordered issue that opens is fetched through the download service.
    private val downloads = bindDownloads()
    private lateinit var service: Service

    @Before
    fun setUp() {
        val manager = AppContainer.getInstance().serviceManager
        service = serviceAt(server)
        // A signed-in reader: a registered account with its activation.
        service.accountType = Service.AccountType.RegisteredUser
        service.setActivationId("activation-1")
        DevicesArea.devices(server, service.getName()).add(DevicesArea.Device("activation-1", "1", "Phone", 0L, 0L))
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        // The title's issue the server delivers to the account.
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "c0012024010500000000001001", "Daily News", 2, emptyMap()))
        CatalogManager(service, false).load()
        // The auto-delivery manager keeps the app's parts in statics; each test's App has new ones.
        SubscriptionManager.userSettings = AppContainer.getInstance().userPreferences
        SubscriptionManager.serviceRegistry = manager
        SubscriptionManager.database = SubscriptionDatabase(AppContainer.getInstance().databaseHelper)
    }

    @After
    fun tearDown() {
        server.stop()
        downloads.destroy()
    }

    private fun until(seconds: Int, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
    }

    private fun syncWork() = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("sync_work").get()

    /** The order screen of c001's issue of 2024-01-05 (a deep link opens it), once it shows the title. */
    private fun orderScreen(): OrderFragment {
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        idle()
        (controller.get().dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(controller.get())
        controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder("c001", "20240105", false, false)))
        idle()
        val order = controller.get().dialogRouterFragment.topFragment as OrderFragment
        until(5) { order.viewModel.sections.mSelectedNewspaper != null && !order.isPendingLoad }
        return order
    }

    private fun delivered() = AppContainer.getInstance().getMyLibraryCatalog().findByCidAndDate("c001", SimpleDateFormat("yyyyMMdd", Locale.US).parse("20240105"))

    @Test
    fun autoDownloadOnTheOrderScreenSubscribesAndTheBackgroundSyncDownloadsTheDeliveredIssue() {
        val order = orderScreen()
        order.subscribeSwitch!!.performClick()
        until(5) { syncWork().any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING } }

        assertEquals(listOf("c001"), AutoDeliveryArea.subscriptions(server, service.getName()).map { it.cid })
        assertTrue(AppContainer.getInstance().userPreferences.isAutoDownload())
        until(20) { delivered()?.isOfflineReady() == true }
        assertTrue(delivered()!!.isOfflineReady())
        assertTrue(server.calls.any { it.path == "library/activation/c0012024010500000000001001" })
    }

    @Test
    fun aTitleTheServerNoLongerHoldsIsNotSubscribedAndNothingIsScheduled() {
        val order = orderScreen()
        CatalogArea.titles(server).clear()
        order.subscribeSwitch!!.performClick()
        until(5) { server.calls.any { "create-order2" in it.body } }
        idle()

        assertTrue(AutoDeliveryArea.subscriptions(server, service.getName()).isEmpty())
        assertFalse(AppContainer.getInstance().userPreferences.isAutoDownload())
        assertTrue(syncWork().none { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING })
    }
}
