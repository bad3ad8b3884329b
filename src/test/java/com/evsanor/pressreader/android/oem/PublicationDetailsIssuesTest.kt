package com.evsanor.pressreader.android.oem

import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.zubeteandroid.R
import android.content.ContextWrapper
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A title's details, opened from its cover in the hub: the grid of its issues, and an issue picked on the calendar is ordered. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PublicationDetailsIssuesTest {
    private val app = CatalogMain()
    // The download service the app binds to fetch an issue.
    private val downloads = bindDownloads()

    @After
    fun tearDown() {
        closeReaders()
        downloads.destroy()
        app.stop()
    }

    /** The details of [title], opened from its cover in the hub a publications link opens. */
    private fun details(main: Main, title: String): PublicationDetailsFragment {
        val rows = app.catalog(main).sectionsList!!
        // Once the covers show their pictures (a touch while the hub lays out again is lost).
        assertTrue(app.until { CatalogMain.covers(rows).let { c -> c.any { it.model?.title == title } && c.all { it.findViewById<ImageView>(R.id.thumbnail).drawable != null } } })
        touch(CatalogMain.covers(rows).first { it.model?.title == title })
        assertTrue(app.until { main.dialogRouterFragment.topFragment is PublicationDetailsFragment })
        return main.dialogRouterFragment.topFragment as PublicationDetailsFragment
    }

    private fun ordered() = app.server.calls.filter { "type='get-issues'" in it.body }.map { Regex("<CID>([^<]*)</CID>").find(it.body)?.groupValues?.get(1) }

    @Test
    fun theDetailsShowTheTitlesIssuesAndADayPickedOnTheCalendarOrdersThatIssue() {
        val main = app.start()
        val details = details(main, "Daily One")
        val grid = details.viewPager!!
        assertTrue(app.until { CatalogMain.covers(grid).size == 2 })
        assertEquals(listOf("Jun 15, 2024", "Jun 14, 2024"), CatalogMain.covers(grid).map { CatalogMain.texts(it).last() })
        // Each issue's cover is the thumbnail server's picture.
        assertTrue(app.until { CatalogMain.covers(grid).all { it.findViewById<ImageView>(R.id.thumbnail).drawable is BitmapDrawable } })

        orderOnCalendar(details, "20240614")
        assertTrue(app.until { AppContainer.getInstance().getMyLibraryCatalog().items?.any { it.issueCode == "c0012024061400000000001001" } == true })
        assertEquals(listOf("c001"), ordered())
        // The ordered issue is fetched and opens in the reader; the loader's dialogs over Main go (an earlier
        // test's Main may still answer the app's events with dialogs of its own).
        assertTrue(app.until { shadowOf(main.application).peekNextStartedActivity() != null })
        val started = shadowOf(main.application).nextStartedActivity
        assertEquals(NewspaperView::class.java.name, started.component!!.className)
        assertEquals("c0012024061400000000001001", openReader(started).issue!!.issueCode)
        assertTrue(app.until { ShadowDialog.getShownDialogs().none { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === main } } })
        val item = AppContainer.getInstance().getMyLibraryCatalog().items!!.first { it.issueCode == "c0012024061400000000001001" }
        assertTrue(app.until { item.isOfflineReady() })
    }

    @Test
    fun aPaidTitlesIssueIsNotOrderedWithoutASubscription() {
        val main = app.start()
        val details = details(main, "Le Soir")
        assertTrue(app.until { CatalogMain.covers(details.viewPager!!).size == 1 })

        orderOnCalendar(details, "20240601")
        val inactive = main.getString(R.string.dlg_inactive_subscription)
        assertTrue(app.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == inactive })
        assertEquals(emptyList<String>(), ordered())
    }

    /** The issue of the reader Main starts next, once it starts. */
    private fun opened(main: Main): String? {
        assertTrue(app.until { shadowOf(main.application).peekNextStartedActivity() != null })
        return openReader(shadowOf(main.application).nextStartedActivity).issue?.issueCode
    }

    /** A finger on an issue's cover in the grid picks its day as the calendar does: a free title's issue opens, a paid one's is refused. */
    @Test
    fun anIssuesCoverTouchedInTheDetailsOrdersAndOpensThatIssueAndAPaidTitlesIsRefused() {
        val main = app.start()
        val grid = details(main, "Daily One").viewPager!!
        assertTrue(app.until { CatalogMain.covers(grid).size == 2 })
        for (day in listOf("15", "14")) {
            touch(CatalogMain.covers(grid).first { CatalogMain.texts(it).last() == "Jun $day, 2024" })
            assertEquals("c001202406${day}00000000001001", opened(main))
        }
        main.onBackPressed(); idle()
        val paid = details(main, "Le Soir").viewPager!!
        assertTrue(app.until { CatalogMain.covers(paid).size == 1 })
        touch(CatalogMain.covers(paid).single())
        val inactive = main.getString(R.string.dlg_inactive_subscription)
        assertTrue(app.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == inactive })
        assertEquals(listOf("c001", "c001"), ordered())
    }
}
