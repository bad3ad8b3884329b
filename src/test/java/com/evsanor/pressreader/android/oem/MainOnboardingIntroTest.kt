/*
 * Drives a first launch from the consent screen through the welcome and the push opt-in to the
 * onboarding intro, then checks the intro's "Choose" list against titles seeded into the stub
 * server. Setup is done inline because the stub server must hold the titles and be the configured
 * server before Main starts. The intro lives on Main's router, while the list and each title's
 * details open on its dialog router. The test checks text, loaded covers, the stub's recorded
 * image requests, and that each cover tap opens that title's details.
 */
package com.evsanor.pressreader.android.oem

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.catalog4.ServerRequest
import app.catalog6.CatalogRegistry
import app.details.observers.PublicationDetailsFragment
import app.details.observers.PublicationsListFragment
import app.onboarding2.OnboardingFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.PushSubscriptionDialogFragment
import splash.GdprViewer
import splash.WelcomeFragment
import stubserver.StubServer
import stubserver.areas.CatalogArea

/** The onboarding intro of a first launch (after the welcome and the push opt-in): "Choose" lists the titles on offer. */
@RunWith(RobolectricTestRunner::class)
class MainOnboardingIntroTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * Only leaf views are read, and only shown TextViews count, so hidden rows drop out; empty
     * texts are kept. A list showing "Daily News" and "Weekly Star" with a hidden third row yields
     * just those two.
     */
    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    @Test
    fun theFirstLaunchIntroducesTheSetUpAndChooseListsTheTitlesOnOffer() {
        // The two titles are added before Main starts so the Choose list can offer them; their
        // cids c001 and c002 are checked against the stub's image calls further down.
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", true, listOf("2024-01-05")))
        // The catalogs are kept in a static registry by service id: none of an earlier test's.
        synchronized(CatalogRegistry::class.java) { CatalogRegistry.catalogs.clear() }
        // This is set before startMain so the launch's requests go to this test's stub rather than
        // a URL left from an earlier test.
        ServerRequest.serverUrls["Productive"] = server.url
        val main = startMain().get()
        idle()
        // The consent is accepted by tapping its OK button, which then leads to the welcome and
        // the push opt-in handled below.
        tap((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
        until { main.dialogRouterFragment.topFragment is WelcomeFragment }
        tap(button(main.dialogRouterFragment.topFragment!!.requireView(), R.string.btn_continue))
        // Declining the push opt-in is the last launch step before the onboarding intro appears.
        tap(button((main.dialogRouterFragment.topFragment as PushSubscriptionDialogFragment).requireView(), R.string.btn_no))

        until { main.routerFragment.topFragment is OnboardingFragment }
        val intro = main.routerFragment.topFragment!!.requireView()
        // The message argument is the intro's shown texts, so a failure prints what was on screen.
        assertTrue(shownTexts(intro).toString(), "Choose your publications" in shownTexts(intro))
        tap(intro.findViewById(R.id.btn_onboarding_intro_choose))
        val list = (main.dialogRouterFragment.topFragment as PublicationsListFragment).requireView().findViewById<View>(R.id.publications_list_view)
        until { shownTexts(list).containsAll(listOf("Daily News", "Weekly Star")) }
        assertTrue(shownTexts(list).toString(), shownTexts(list).containsAll(listOf("Daily News", "Weekly Star")))
        // Each title's cover is asked of the stand-in's thumbnail server and shows its picture.
        val pictured = { title: String -> CatalogMain.covers(list).any { it.model?.title == title && it.isShown && it.findViewById<ImageView>(R.id.thumbnail).drawable is BitmapDrawable } }
        until { pictured("Daily News") && pictured("Weekly Star") }
        assertTrue(pictured("Daily News") && pictured("Weekly Star"))
        // Every seeded cid must have a "library/getimage" request recorded by the stub, proving
        // the covers came from it.
        assertTrue(listOf("c001", "c002").all { cid -> server.calls.any { it.path == "library/getimage" && it.param("cid") == cid } })
        // A finger on a title's cover (the rows start below the toolbar) opens its details; Back shows the list again.
        for (title in listOf("Daily News", "Weekly Star")) {
            // The touch goes to the cover's thumbnail_frame, using the first cover whose model has
            // this title.
            touch(CatalogMain.covers(list).first { it.model?.title == title }.findViewById(R.id.thumbnail_frame))
            until { (main.dialogRouterFragment.topFragment as? PublicationDetailsFragment)?.mastheadView?.text?.toString() == title }
            assertEquals(title, (main.dialogRouterFragment.topFragment as PublicationDetailsFragment).mastheadView?.text?.toString())
            // Back pops the details so the next loop pass finds the list again.
            main.onBackPressed()
            idle()
        }
    }
}
