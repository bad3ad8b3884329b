package com.evsanor.pressreader.android.ui

import android.content.ComponentName
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.detailsByLink
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.orderOnCalendar
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Ordering one issue: a title's order link opens its details, where a day's cell on the calendar
 * orders that issue into the library, with the pages the server holds for it, and the download
 * service fetches it (a signed-in reader's first order too) and the reader opens it; a paid title's
 * issue needs the account's purchase (PaymentScreenPurchaseTest buys one) or an active bundle that holds the title.
 */
@RunWith(RobolectricTestRunner::class)
class OrderFragmentTest {
    private val server = StubServer().start()
    private val app = RuntimeEnvironment.getApplication()
    // Robolectric makes no service by itself: the download service is made once the app binds it (its
    // first download request), as the system does.
    private val downloads = Robolectric.buildService(DownloadService::class.java).also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), it.get().messenger.binder)
    }
    private var made = false
    private val day = SimpleDateFormat("yyyyMMdd", Locale.US)

    @After
    fun tearDown() {
        server.stop()
        if (made) downloads.destroy()
    }

    /** A fresh install past its consent, with Ann signed in from More before any order, and the titles the server holds. */
    private fun started(): ActivityController<Main> {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05", "2024-01-04", "2024-01-03", "2024-01-02"), pages = 12))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-06"), pages = 8))
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        return controller
    }

    private fun inLibrary(cid: String, date: String) = AppContainer.getInstance().getMyLibraryCatalog().findByCidAndDate(cid, day.parse(date))

    /** Waits until the issue of [date] is ready offline (the service is made when the app binds it). */
    private fun downloaded(cid: String, date: String) {
        val deadline = System.currentTimeMillis() + 15_000
        while (inLibrary(cid, date)?.isOfflineReady() != true && System.currentTimeMillis() < deadline) {
            if (!made && shadowOf(app).boundServiceConnections.isNotEmpty()) { downloads.create(); made = true }
            idle(); Thread.sleep(50)
        }
    }

    @Test
    fun daysTappedOnTheCalendarAreOrderedDownloadedAndOpenedAndAnUnpaidTitlesIsNot() {
        val controller = started()
        val details = detailsByLink(controller, "c001", "20240105")
        // The account's first order and the next ones in a row: each is downloaded and opens in the reader.
        for (date in listOf("20240105", "20240104", "20240103", "20240102")) {
            val id = "c001${date}00000000001001"
            orderOnCalendar(details, date)
            downloaded("c001", date)
            assertEquals("Daily News", inLibrary("c001", date)!!.title)
            assertEquals(12, inLibrary("c001", date)!!.pageCount)
            assertTrue(inLibrary("c001", date)!!.isOfflineReady())
            assertEquals(1, server.calls.count { it.path == "library/activation/$id" })
            until { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(NewspaperView::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }

        // A paid title's issue, unpaid: the account's status is told and nothing is ordered.
        orderOnCalendar(detailsByLink(controller, "c002", "20240106"), "20240106")
        val inactive = controller.get().getString(R.string.dlg_inactive_subscription)
        fun said() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text
        until { said() == inactive }
        assertEquals(inactive, said())
        assertNull(inLibrary("c002", "20240106"))
    }

    @Test
    fun aFrozenBundleLetsNoIssueOfItsTitleBeOrderedAndAnActiveOneDoes() {
        val controller = started()
        val globe = BundlesArea.HeldBundle(7, "Globe bundle", listOf("c002"))
        val held = CopyOnWriteArrayList(listOf(BundlesArea.UserBundle(1, globe, "Frozen")))
        BundlesArea.userBundles(server)["ann@example.com"] = held
        val inactive = controller.get().getString(R.string.dlg_inactive_subscription)
        fun said() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.takeIf { it.findViewById<TextView>(android.R.id.message)?.text == inactive }

        orderOnCalendar(detailsByLink(controller, "c002", "20240106"), "20240106")
        until { said() != null }
        assertNull(inLibrary("c002", "20240106"))
        tap(said()!!.getButton(DialogInterface.BUTTON_POSITIVE))

        held[0] = BundlesArea.UserBundle(1, globe, "Active")
        orderOnCalendar(detailsByLink(controller, "c002", "20240106"), "20240106")
        downloaded("c002", "20240106")
        assertEquals("Weekly Globe", inLibrary("c002", "20240106")!!.title)
    }
}
