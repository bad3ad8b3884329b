/*
 * Checks when the app asks the stub server for titles: once at start, and again for a deep link
 * that carries reloadCatalog=1. setUp seeds two titles, clears the static catalog registry, points
 * "Productive" at the stub, and starts Main past consent, onboarding and the notifications
 * request. Tests then send links through controller.newIntent and compare titleRequests before and
 * after. The news-feed flag sits in the app container's configuration. Two tests turn it off so
 * links open the order screen, and tearDown turns it back on.
 */
package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.catalog4.ServerRequest
import app.catalog6.CatalogRegistry
import app.di4.AppContainer
import app.details.observers.LocalStoreHubFragment
import app.details.observers.PublicationDetailsFragment
import com.evsanor.zubeteandroid.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.CatalogArea
import java.text.SimpleDateFormat
import java.util.Locale

/** A fresh install reads the catalog from the server once started, and again for a link that asks to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MainCatalogTest {
    private val server = StubServer().start()
    // A free title's order screen fetches its issue through the download service.
    private val downloads = bindDownloads()
    /**
     * Set in setUp, and main reads the activity from it on each access.
     */
    private lateinit var controller: ActivityController<Main>
    private val main get() = controller.get()

    /**
     * Counts every recorded call whose body names the get-titles request, from the start. For
     * example, if the count is 1 before a reload link, the reload has to raise it to 2 or more.
     */
    private val titleRequests get() = server.calls.count { "type='get-titles'" in it.body }

    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.text.isNotEmpty() }?.text?.toString())

    @Before
    fun setUp() {
        // Both seeded titles are free (true).
        CatalogArea.titles(server).addAll(listOf(
            CatalogArea.Title(1, "c001", "Daily One", "daily", true, listOf("2024-06-15")),
            CatalogArea.Title(2, "c002", "Weekly Two", "weekly", true, listOf("2024-06-10"))))
        // The catalogs are kept in a static registry by service id: none of an earlier test's.
        synchronized(CatalogRegistry::class.java) { CatalogRegistry.catalogs.clear() }
        ServerRequest.serverUrls["Productive"] = server.url
        controller = startMain()
        idle()
        tap((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
        // Also waits for at least one title request, which the first test asserts.
        until { pastOnboarding(main).routerFragment.topFragment is LocalStoreHubFragment && titleRequests > 0 }
        pastNotificationsRequest(main)
    }

    @After
    fun tearDown() {
        // Restored here because the flag lives in the app container's configuration, not in this
        // test's objects.
        AppContainer.getInstance().appConfiguration.newsfeed.isEnabled = true
        server.stop()
        downloads.destroy()
    }

    /** The hub a publications link opens, once it lists [titles] (each title's row comes as it is read). */
    private fun hubAfter(link: String, vararg titles: String): List<String> {
        // Delivered to the running activity, as a link arriving while the app is open.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        var texts = emptyList<String>()
        // The texts are reread on each check while the hub is on top, and kept otherwise. The
        // caller gets what was shown when all titles were first present.
        until { (main.routerFragment.topFragment as? LocalStoreHubFragment)?.view?.let { texts = shownTexts(it) }; texts.containsAll(titles.toList()) }
        return texts
    }

    @Test
    fun theStartReadsTheCatalogAndThePublicationsLinkListsItsTitles() {
        assertTrue(titleRequests > 0)
        val hub = hubAfter("pressreader://x/publications", "Daily One", "Weekly Two")
        assertTrue(hub.toString(), "Daily One" in hub && "Weekly Two" in hub)
    }

    @Test
    fun linksWithReloadCatalogReadItAgainAndShowWhatTheServerAdded() {
        // Added after the start's request, so only a reload can bring this title to the hub.
        CatalogArea.titles(server).add(CatalogArea.Title(3, "c003", "Monthly Three", "monthly", true, listOf("2024-06-01")))
        var before = titleRequests
        assertTrue("Monthly Three" in hubAfter("pressreader://x/publications?reloadCatalog=1", "Monthly Three"))
        assertTrue(titleRequests > before)

        CatalogArea.titles(server).add(CatalogArea.Title(4, "c004", "Quarterly Four", "quarterly", true, listOf("2024-05-01")))
        before = titleRequests
        // With the news feed on, this order link opens the title's details. Their masthead can
        // name the new title only once the reload has read it.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/order?cid=c004&date=20240501&reloadCatalog=1")))
        until { (main.dialogRouterFragment.topFragment as? PublicationDetailsFragment)?.mastheadView?.text?.toString() == "Quarterly Four" }
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertEquals("Quarterly Four", details.mastheadView!!.text.toString())
        assertTrue(details.mastheadView!!.isShown)
        assertTrue(titleRequests > before)
    }

    @Test
    fun withoutTheNewsFeedTheOrderScreenOfALinkWithReloadCatalogAsksForTheIssuesOfTheTitleOnceRead() {
        // The news feed (on in this edition) opens a title's details; off, its order screen.
        AppContainer.getInstance().appConfiguration.newsfeed.isEnabled = false
        // Also added after the start, so the order screen learns of it only through the reload the
        // link asks for.
        CatalogArea.titles(server).add(CatalogArea.Title(4, "c004", "Quarterly Four", "quarterly", true, listOf("2024-05-01")))
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/order?cid=c004&date=20240501&reloadCatalog=1")))
        // Matches a get-issue-dates request whose CID element is the new title.
        val issueDates = { server.calls.any { "type='get-issue-dates'" in it.body && "<CID>c004</CID>" in it.body } }
        until(issueDates)
        // With the news feed off, the link's screen on the dialog router is the order screen.
        assertTrue(main.dialogRouterFragment.topFragment is OrderFragment)
        assertTrue(issueDates())
    }

    @Test
    fun withoutTheNewsFeedTheOrderButtonOfAPaidIssueTakesATouchOnceItsAccessIsKnown() {
        // A paid title (false), unlike the free ones seeded in setUp.
        CatalogArea.titles(server).add(CatalogArea.Title(5, "c005", "Monthly Five", "monthly", false, listOf("2024-05-01")))
        // The catalog holds the title before its order link comes: the screen's first load finds it.
        hubAfter("pressreader://x/publications?reloadCatalog=1", "Monthly Five")
        // Turned off only after the hub has listed the title, so the earlier reload link still
        // opened the hub.
        AppContainer.getInstance().appConfiguration.newsfeed.isEnabled = false
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/order?cid=c005&date=20240501")))
        val order = { main.dialogRouterFragment.topFragment as? OrderFragment }
        val inactive = main.getString(R.string.dlg_inactive_subscription)
        // Gives the latest dialog only while it shows the inactive-subscription message, and null
        // otherwise.
        val said = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == inactive } }
        // The screen offers the unpaid issue as it opens: the account's status is told.
        until { said() != null }
        // The first notice is dismissed so that the second wait needs a new one.
        tap(said()!!.getButton(DialogInterface.BUTTON_POSITIVE))
        // What the calendar sends for a picked day: the issue's access is checked, which labels the button.
        order()!!.sendAction(PublicationsEvents.PublicationSelected(IssueDateInfo(SimpleDateFormat("yyyyMMdd", Locale.US).parse("20240501"))))
        // The button's tag stays null until the issue's access is known.
        until { order()?.okButton?.tag != null }
        touch(order()!!.okButton!!)
        // The paid issue's button raises the same inactive-subscription notice again.
        until { said() != null }
        assertTrue(said() != null)
    }
}
