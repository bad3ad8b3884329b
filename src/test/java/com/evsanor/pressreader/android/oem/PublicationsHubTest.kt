package com.evsanor.pressreader.android.oem

import androidx.recyclerview.widget.RecyclerView
import app.details.observers.PublicationDetailsFragment
import app.details.observers.PublicationsListFragment
import app.fragments.LibraryFragment
import app.di4.AppContainer
import app.feed.adapter.DownloadedViewHolder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.covers
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.text
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.texts
import com.evsanor.zubeteandroid.R
import com.evsanor.pressreader.android.NewspaperView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.areas.HotspotArea
import stubserver.areas.LibraryArea

/**
 * The publications hub a publications link opens in Main: its rows (a hotspot's co-branding and featured
 * titles, each title's latest issues) show the stand-in's own titles; a cover or a header with more
 * opens its title, its filter bar lists the titles of a language; the Library tab's cover opens
 * its issue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PublicationsHubTest {
    private val app = CatalogMain()

    @After
    fun tearDown() = app.stop()

    /** The hub's router: the hub and the screens it opens. */
    private fun router(main: Main) = main.routerFragment.topFragment as RouterFragment

    @Test
    fun theLatestIssuesShowEachTitlesCoversAndACoverOpensItsTitle() {
        val main = app.start()
        val hub = app.catalog(main)
        val rows = hub.sectionsList!!
        assertTrue(app.until { covers(rows).size == 4 })

        // Each title's latest issues: its name over its covers, below the app bar.
        val shown = texts(rows)
        for (title in listOf("Daily One", "Le Matin", "Le Soir")) assertTrue(shown.toString(), title in shown)
        assertTrue(shown.toString(), "Jun 15, 2024" in shown && "Jun 1, 2024" in shown)
        val bar = IntArray(2).also { hub.toolbar!!.getLocationInWindow(it) }[1] + hub.toolbar!!.height
        assertTrue(IntArray(2).also { rows.getLocationInWindow(it) }[1] >= bar)

        tap(covers(rows).first { it.model?.title == "Le Matin" })
        val details = main.routerFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Le Matin" })
    }

    @Test
    fun aHeaderWithMoreIssuesThanItsRowOpensItsTitle() {
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!
        assertTrue(app.until { covers(rows).size == 4 })

        // Le Matin has a single issue, all its row shows: its header opens nothing.
        assertTrue(!text(rows, "Le Matin")!!.hasOnClickListeners())
        tap(text(rows, "Daily One")!!)
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Daily One" })
    }

    @Test
    fun theLanguagesFilterListsTheTitlesOfThePickedLanguage() {
        val main = app.start()
        val hub = app.catalog(main)
        val toolbar = hub.toolbar!!
        assertTrue(app.until { toolbar.languagesButton.isShown })
        // A filter needs two choices: the titles have one country and no categories.
        assertTrue(!toolbar.countriesButton.isShown && !toolbar.categoriesButton.isShown)

        tap(toolbar.languagesButton)
        val choices = hub.filterView!!
        assertEquals(listOf("Languages", "English", "French"), texts(choices))
        tap(text(choices, "French")!!)
        val list = router(main).topFragment as PublicationsListFragment
        assertTrue(app.until { texts(list.requireView()).containsAll(listOf("Le Matin", "Le Soir")) })
        assertTrue(texts(list.requireView()).none { it == "Daily One" })
    }

    @Test
    fun aSponsoredHotspotShowsItsCoBrandingAndTheTitlesItFeatures() {
        HotspotArea.coBranding(app.server)["cafe-7"] = HotspotArea.CoBranding("Brought by Cafe Seven")
        HotspotArea.featured(app.server)["cafe-7"] = listOf("c002", "c003")
        HotspotArea.status(app.server).putAll(mapOf("status" to "1", "location-id" to "cafe-7", "name" to "Cafe Seven"))
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!

        // The co-branding banner, then the titles the hotspot features, before the hub's own rows.
        val featuredBy = main.getString(R.string.featured_by) + " Cafe Seven"
        val sponsored = listOf("Brought by Cafe Seven", featuredBy, "Le Matin", "Le Soir")
        assertTrue(app.until { texts(rows).take(4) == sponsored })
        // The install has no service address of its own: the client asked the configured server.
        assertNull(AppContainer.getInstance().serviceManager.getCurrentService()!!.url)
        assertTrue(app.server.calls.any { it.path == "v1/featured/hotspot" })
    }

    @Test
    fun outOfAHotspotTheHubShowsNothingSponsored() {
        HotspotArea.coBranding(app.server)["cafe-7"] = HotspotArea.CoBranding("Brought by Cafe Seven")
        HotspotArea.featured(app.server)["cafe-7"] = listOf("c002")
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!

        assertTrue(app.until { covers(rows).size == 4 })
        // The server was asked for a co-branding and had none for a reader outside its hotspots.
        assertTrue(app.until { app.server.calls.any { it.path == "v1/hotspot/configuration" } })
        assertTrue(texts(rows).none { "Cafe Seven" in it })
    }

    @Test
    fun theLibraryTabsCoverOpensItsIssueInTheReader() {
        LibraryArea.issues(app.server).add(LibraryArea.HeldIssue(1, "c0012024061500000000001001", "Daily One", 2, emptyMap()))
        val main = app.start()
        // The account ordered the issues the server holds: get-messages delivers them.
        val service = AppContainer.getInstance().serviceManager.getCurrentService()!!
        LibraryArea.orders(app.server, service.name).addAll(LibraryArea.issues(app.server).map { it.issueId })
        // Nothing in the app syncs the library yet: the test does, for the install's service.
        AppContainer.getInstance().libraryManager.sync(service)
        tap(main.navigationBar.findViewById<android.view.View>(R.id.tab_my_library).findViewById<android.view.View>(R.id.root_view))
        val library = main.routerFragment.topFragment as LibraryFragment
        val list = library.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(app.until { (list.findViewHolderForAdapterPosition(1) as? DownloadedViewHolder)?.let { covers(it.itemView).any { c -> c.model != null } } == true })
        val row = list.findViewHolderForAdapterPosition(1) as DownloadedViewHolder

        tap(covers(row.itemView).first { it.model != null })
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(NewspaperView::class.java.name, reader.component?.className)
        assertEquals("c0012024061500000000001001", reader.getStringExtra("issue_id"))
    }
}
