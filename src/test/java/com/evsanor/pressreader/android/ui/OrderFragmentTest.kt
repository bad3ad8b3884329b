package com.evsanor.pressreader.android.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import calendar.CalendarPopup
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.bindDownloads
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.orderLink
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.CatalogArea
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Ordering one issue: a title's order link opens its details (the order screen while the news feed
 * is on), where a day picked on the calendar orders that issue into the library, with the pages the
 * server holds for it; a paid title's issue needs the account's purchase (PaymentScreenPurchaseTest buys one).
 */
@RunWith(RobolectricTestRunner::class)
class OrderFragmentTest {
    private val server = StubServer().start()
    // An ordered issue that opens is fetched through the download service.
    private val downloads = bindDownloads()
    private val day = SimpleDateFormat("yyyyMMdd", Locale.US)

    @After
    fun tearDown() {
        server.stop()
        downloads.destroy()
    }

    /** A fresh install past its consent, with Ann signed in, and the titles the server holds. */
    private fun started(): ActivityController<Main> {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05", "2024-01-04"), pages = 12))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-06"), pages = 8))
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        return controller
    }

    /** The details its order link opens, once their calendar shows. */
    private fun details(controller: ActivityController<Main>, cid: String, date: String): PublicationDetailsFragment {
        orderLink(controller, cid, date)
        val details = controller.get().dialogRouterFragment.topFragment as PublicationDetailsFragment
        until { details.calendarButton?.isShown == true && details.calendarButton!!.width > 0 }
        return details
    }

    /** Picks the day on the calendar that the details' calendar button opens. */
    private fun pick(details: PublicationDetailsFragment, date: String) {
        tap(details.calendarButton!!)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as CalendarPopup
        popup.calendarView.listener!!.onDateSelected(day.parse(date)!!)
        idle()
    }

    private fun inLibrary(cid: String, date: String) = AppContainer.getInstance().getMyLibraryCatalog().findByCidAndDate(cid, day.parse(date))

    @Test
    fun aDayPickedOnTheCalendarIsOrderedWithThePagesTheServerHolds() {
        val controller = started()
        pick(details(controller, "c001", "20240105"), "20240104")
        until { inLibrary("c001", "20240104") != null }
        assertEquals("Daily News", inLibrary("c001", "20240104")!!.title)
        assertEquals(12, inLibrary("c001", "20240104")!!.pageCount)
    }

    @Test
    fun aPaidTitlesIssueIsNotOrderedWithoutAPurchase() {
        val controller = started()
        val details = details(controller, "c002", "20240106")
        pick(details, "20240106")
        // Unpaid: the account's status is told and nothing is ordered.
        val inactive = controller.get().getString(R.string.dlg_inactive_subscription)
        fun said() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text
        until { said() == inactive }
        assertEquals(inactive, said())
        assertNull(inLibrary("c002", "20240106"))
    }
}
