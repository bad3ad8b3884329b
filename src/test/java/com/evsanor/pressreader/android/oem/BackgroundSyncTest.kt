package com.evsanor.pressreader.android.oem

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di4.AppContainer
import app.subscription4.SubscriptionDatabase
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.AutoDeliveryArea
import stubserver.areas.LibraryArea
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Background sync: a signed-in reader switches on auto-download of a title on its details (a link
 * opens them), and the background sync downloads the issue the server delivers for it: only the
 * issues of the titles the account subscribed to or ordered are delivered. Turned off, the subscription,
 * the setting and the scheduled sync go; a refused change leaves the switch as it was.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest {
    private val server = StubServer().start()
    // A delivered issue is fetched through the download service.
    private val downloads = bindDownloads()
    private lateinit var service: Service

    @Before
    fun setUp() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", false, listOf("2024-01-05")))
        // The issues the server holds: Daily News' and Weekly Star's, which the account neither subscribed to nor ordered.
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "c0012024010500000000001001", "Daily News", 2, emptyMap()))
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(2, "c0022024010500000000001001", "Weekly Star", 2, emptyMap()))
        // The auto-delivery manager keeps the app's parts in statics; each test's App has new ones.
        SubscriptionManager.userSettings = AppContainer.getInstance().userPreferences
        SubscriptionManager.serviceRegistry = AppContainer.getInstance().serviceManager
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

    /** A signed-in reader's "Auto-download new issues" switch of c001's details, which a link to its issue of 2024-01-05 opens. */
    private fun autoDownloadSwitch(): SwitchCompat {
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        service = signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        val details = detailsByLink(controller, "c001", "20240105")
        until(5) { details.requireView().findViewById<View>(R.id.order_cb_subscribe)?.isShown == true }
        return details.requireView().findViewById(R.id.order_cb_subscribe)
    }

    private fun delivered(cid: String) = AppContainer.getInstance().getMyLibraryCatalog().findByCidAndDate(cid, SimpleDateFormat("yyyyMMdd", Locale.US).parse("20240105"))

    private fun scheduled() = syncWork().any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }

    @Test
    fun autoDownloadOnTheDetailsSubscribesAndTheBackgroundSyncDownloadsOnlyTheSubscribedTitlesIssueUntilItIsTurnedOff() {
        val switch = autoDownloadSwitch()
        tap(switch)
        until(5) { scheduled() }

        assertEquals(listOf("c001"), AutoDeliveryArea.subscriptions(server, "ann@example.com").map { it.cid })
        assertTrue(AppContainer.getInstance().userPreferences.isAutoDownload())
        until(20) { delivered("c001")?.isOfflineReady() == true }
        assertTrue(delivered("c001")!!.isOfflineReady())
        assertTrue(server.calls.any { it.path == "library/activation/c0012024010500000000001001" })
        // Weekly Star's issue is not the account's: it is not delivered.
        assertNull(delivered("c002"))
        assertTrue(server.calls.none { it.path == "library/activation/c0022024010500000000001001" })

        // Turned off: the title's subscription, the setting and the scheduled sync go.
        tap(switch)
        until(5) { !scheduled() }
        assertTrue(AutoDeliveryArea.subscriptions(server, service.getName()).isEmpty())
        assertFalse(AppContainer.getInstance().userPreferences.isAutoDownload())
        assertFalse(scheduled())
        assertFalse(switch.isChecked)
    }

    @Test
    fun aTitleTheServerNoLongerHoldsIsNotSubscribedAndNothingIsScheduled() {
        val switch = autoDownloadSwitch()
        CatalogArea.titles(server).removeIf { it.cid == "c001" }
        tap(switch)
        until(5) { server.calls.any { "create-order2" in it.body } }
        // The refusal comes back on another thread: the switch turns back once it is told.
        until(5) { !switch.isChecked }

        assertTrue(AutoDeliveryArea.subscriptions(server, "ann@example.com").isEmpty())
        assertFalse(AppContainer.getInstance().userPreferences.isAutoDownload())
        assertFalse(scheduled())
        // The refused change leaves the switch off.
        assertFalse(switch.isChecked)
    }
}
