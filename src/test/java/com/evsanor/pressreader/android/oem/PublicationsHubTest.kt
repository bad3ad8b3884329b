package com.evsanor.pressreader.android.oem

import androidx.recyclerview.widget.RecyclerView
import app.details.observers.PublicationDetailsFragment
import app.details.observers.PublicationsFragment2
import app.details.observers.PublicationsListFragment
import app.di4.AppContainer
import app.fragments.LibraryFragment
import app.account.Resource
import app.feed.adapter.DownloadedViewHolder
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.zubeteandroid.R
import com.evsanor.pressreader.android.NewspaperView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.areas.CatalogArea
import stubserver.areas.HotspotArea
import stubserver.areas.LibraryArea

/**
 * The publications hub from Main's Home tab: its rows (latest issues, featured titles, a hotspot's
 * co-branding and featured titles) show the stand-in's own titles, and a cover opens its title, in
 * the hub and in the Library tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PublicationsHubTest {
    private val app = CatalogMain()

    @After
    fun tearDown() {
        app.config.accountState.showSimplePublications = false
        app.config.oem.enabled = false
        app.config.newsfeed.isEnabled = false
        app.config.mirovik.enabled = false
        app.stop()
    }

    private fun hub(main: Main): PublicationsFragment2 {
        app.config.accountState.showSimplePublications = true
        app.tab(main, R.id.tab_home)
        return main.routerFragment.topFragment as PublicationsFragment2
    }

    @Test
    fun theHomeConfigurationsLatestIssuesShowEachTitlesCoversAndACoverOpensItsTitle() {
        app.config.oem.enabled = true
        app.config.newsfeed.isEnabled = true
        val main = app.start()
        val hub = hub(main)
        val rows = hub.sectionsList!!
        assertTrue(app.until { CatalogMain.covers(rows).size == 4 })

        // Each title's latest issues: its name over a grid of its covers, below the app bar.
        val shown = CatalogMain.texts(rows)
        for (title in listOf("Daily One", "Weekly Two", "Monthly Three")) assertTrue(shown.toString(), title in shown)
        assertTrue(shown.toString(), "Jun 15, 2024" in shown && "Jun 1, 2024" in shown)
        val bar = IntArray(2).also { hub.toolbar!!.getLocationInWindow(it) }[1] + hub.toolbar!!.height
        assertTrue(IntArray(2).also { rows.getLocationInWindow(it) }[1] >= bar)
        assertTrue(CatalogMain.covers(rows).all { it.width > 0 })

        CatalogMain.covers(rows).first { it.model?.title == "Weekly Two" }.performClick()
        app.idle()
        val details = main.routerFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Weekly Two" })
    }

    @Test
    fun theAllFilterListsEveryMainTitle() {
        app.loadCatalog()
        val main = app.start()
        main.navigationController.openPublications(main.routerFragment, createAllFilter(), false, false)
        app.idle()
        val list = main.routerFragment.topFragment as PublicationsListFragment
        assertTrue(app.until { (list.viewModel.searchResult.value as? Resource.SuccessResource)?.data?.newspapers?.size == 3 })
    }

    @Test
    fun theLibraryTabsCoverOpensItsIssueInTheReader() {
        LibraryArea.issues(app.server).add(LibraryArea.HeldIssue(1, "c0012024061500000000001001", "Daily One", 2, emptyMap()))
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(app.server, app.service.name).addAll(LibraryArea.issues(app.server).map { it.issueId })
        AppContainer.getInstance().libraryManager.sync(app.service)
        val main = app.start()
        app.tab(main, R.id.tab_my_library)
        val library = main.routerFragment.topFragment as LibraryFragment
        val row = library.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1) as DownloadedViewHolder
        val downloads = row.itemView.findViewById<RecyclerView>(R.id.downloads_recycler_view)
        assertTrue(app.until { CatalogMain.covers(downloads).any { it.model != null } })

        CatalogMain.covers(downloads).first { it.model != null }.performClick()
        app.idle()
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(NewspaperView::class.java.name, reader.component?.className)
        assertEquals("c0012024061500000000001001", reader.getStringExtra("issue_id"))
    }

    @Test
    fun aSponsoredHotspotShowsItsCoBrandingAndTheTitlesItFeatures() {
        app.config.mirovik.enabled = true
        HotspotArea.coBranding(app.server)["cafe-7"] = HotspotArea.CoBranding("Brought by Cafe Seven")
        HotspotArea.featured(app.server)["cafe-7"] = listOf("c002", "c003")
        HotspotArea.status(app.server).putAll(mapOf("status" to "1", "location-id" to "cafe-7", "name" to "Cafe Seven"))
        val main = app.start()
        app.reach()
        AppContainer.getInstance().mirovikController.fetchHotspotStatus(true)
        val rows = hub(main).sectionsList!!

        // The co-branding banner, then the titles the hotspot features, before the hub's own rows.
        val featuredBy = main.getString(R.string.featured_by) + " Cafe Seven"
        val sponsored = listOf("Brought by Cafe Seven", featuredBy, "Weekly Two", "Monthly Three")
        assertTrue(app.until { CatalogMain.texts(rows).take(4) == sponsored })
        assertTrue(app.server.calls.any { it.path == "v1/featured/hotspot" })
    }

    @Test
    fun outOfAHotspotTheHubShowsTheFeaturedTitlesAndNothingSponsored() {
        app.config.mirovik.enabled = true
        HotspotArea.coBranding(app.server)["cafe-7"] = HotspotArea.CoBranding("Brought by Cafe Seven")
        CatalogArea.featured(app.server).add("c002")
        val main = app.start()
        app.reach()
        AppContainer.getInstance().mirovikController.fetchHotspotStatus(true)
        val rows = hub(main).sectionsList!!

        // The featured row (one cover) comes before the top newspapers (three).
        assertTrue(app.until { CatalogMain.covers(rows).size == 4 })
        val shown = CatalogMain.texts(rows)
        assertEquals(listOf(main.getString(R.string.recommended), "Weekly Two"), shown.take(2))
        assertTrue(app.server.calls.any { it.path == "v1/hotspot/configuration" })
        assertTrue(shown.none { "Cafe Seven" in it })
    }
}
