/*
 * Checks that the back arrow on a title's details screen, opened by an order link, closes it. Two
 * titles are added to the stub server before a fresh install. The same steps then run for each
 * title: follow its order link, wait for the masthead to show its name, tap the toolbar's back
 * arrow, and wait until the details leave the dialog router. Each pass starts from the state the
 * previous pass left, so the first title's details must be gone before the second link is
 * followed.
 */
package com.evsanor.pressreader.android.ui

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import app.details.observers.PublicationDetailsFragment
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.orderLink
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea

/** Ordering one issue: the back arrow of the screen a title's order link opens (its details) closes it. */
@RunWith(RobolectricTestRunner::class)
class OrderBackArrowTest {
    /**
     * The stub server is started when the test instance is built and stopped in tearDown.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theBackArrowClosesEachTitlesOrderScreen() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-06")))
        val controller = freshInstall(server)
        val main = controller.get()

        for ((cid, title) in listOf("c001" to "Daily News", "c002" to "Weekly Globe")) {
            // Both titles are ordered with the same date, 20240105.
            orderLink(controller, cid, "20240105")
            // The cast fails at once if the link put anything else on top of the dialog router.
            val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
            // The masthead is nullable and is filled after loading, so the test waits for the
            // title text.
            until { details.mastheadView?.text?.toString() == title }
            assertEquals(title, details.mastheadView!!.text.toString())

            val toolbar = details.requireView().findViewById<Toolbar>(R.id.publication_details_toolbar)
            // The back arrow is taken to be the first ImageButton in the toolbar that has no view
            // id.
            tap((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton && it.id == View.NO_ID })
            until { main.dialogRouterFragment.topFragment !is PublicationDetailsFragment }
            assertFalse(main.dialogRouterFragment.topFragment is PublicationDetailsFragment)
            // isAdded is false, so the details fragment was removed and not just covered by
            // another screen.
            assertFalse(details.isAdded)
        }
    }
}
