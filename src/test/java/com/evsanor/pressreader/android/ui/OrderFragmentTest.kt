package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.oem.pastOnboarding
import android.content.Intent
import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.bindDownloads
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea
import stubserver.areas.PurchasesArea
import java.text.SimpleDateFormat
import java.util.Locale

/** Ordering one issue: the order screen of a title's issue (a deep link opens it) orders it into the library. */
@RunWith(RobolectricTestRunner::class)
class OrderFragmentTest {
    private val server = StubServer().start()
    // An ordered issue that opens is fetched through the download service.
    private val downloads = bindDownloads()
    private lateinit var service: Service
    private val day = SimpleDateFormat("yyyyMMdd", Locale.US)

    @After
    fun tearDown() {
        server.stop()
        downloads.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
    }

    /** The order screen of c001's issue of 2024-01-05, once it shows the title. */
    private fun orderScreen(free: Boolean): OrderFragment {
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", free, listOf("2024-01-05", "2024-01-04")))
        CatalogManager(service, false).load()
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        idle()
        val main = controller.get()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder("c001", "20240105", false, false)))
        idle()
        val order = main.dialogRouterFragment.topFragment as OrderFragment
        until { order.viewModel.sections.mSelectedNewspaper != null }
        assertEquals("Daily News", order.viewModel.readOnlyState.value.newspaper?.title)
        return order
    }

    private fun inLibrary(date: String = "20240105") = AppContainer.getInstance().getMyLibraryCatalog().findByCidAndDate("c001", day.parse(date))

    @Test
    fun aFreeIssueOpenedOnItsOrderScreenIsOrderedIntoTheLibraryAndSoIsADatePickedOnTheCalendar() {
        val order = orderScreen(free = true)
        until { inLibrary() != null }
        assertEquals(listOf("c0012024010500000000001001"), LibraryArea.issues(server).map { it.issueId })
        assertEquals("Daily News", inLibrary()!!.title)
        // The title's other issue is listed below it.
        assertEquals(listOf(day.parse("20240104")), order.viewModel.readOnlyState.value.subItems.flatMap { it.items }.map { it.issueDate })

        order.calendarView!!.listener!!.onDateSelected(day.parse("20240104")!!)
        order.okButton!!.performClick()
        until { inLibrary("20240104") != null }
        assertEquals(day.parse("20240104"), order.viewModel.readOnlyState.value.calendarDate)
        assertEquals(2, order.viewModel.readOnlyState.value.calendarIssueDate?.size)
        assertNotNull(inLibrary("20240104"))
    }

    @Test
    fun aPaidIssueNeedsAPurchaseThenTheOrderButtonOrdersIt() {
        val order = orderScreen(free = false)
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Unpaid: the account's status is told and nothing is ordered.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(LibraryArea.issues(server).isEmpty())
        assertNull(inLibrary())

        PurchasesArea.purchases(server)[service.getName()] = mutableListOf(PurchasesArea.HeldPurchase("sub.monthly", "t1", 1L))
        order.okButton!!.performClick()
        until { inLibrary() != null }
        assertTrue(order.orderPlaced)
        assertNotNull(inLibrary())
    }
}
