package com.evsanor.pressreader.android.oem

import androidx.recyclerview.widget.RecyclerView
import app.details.observers.PublicationDetailsFragment
import app.details.observers.PublicationsListFragment
import app.account.ui2.PaymentOptionsFragment
import app.catalog.filter.LayoutMode
import app.fragments.LibraryFragment
import app.di4.AppContainer
import app.feed.adapter.DownloadedViewHolder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.covers
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.text
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.texts
import com.evsanor.zubeteandroid.R
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import app.registration.RegistrationFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import stubserver.areas.CatalogArea
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import stubserver.StubServer
import stubserver.areas.HotspotArea
import stubserver.areas.LibraryArea

/**
 * The publications hub Main starts on: its rows (a hotspot's co-branding and featured titles, the
 * catalog's featured titles, each title's latest issues) show the stand-in's own titles and covers; a
 * cover or a header with more opens its title, a link to a document the hotspot features opens it in the
 * reader, its filter bar lists the titles of a language over
 * the hub, which one Back shows again; Home covers My library; the Library tab's cover opens its issue;
 * after a failed catalog read, a pull reads the catalog again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PublicationsHubTest {
    private val app = CatalogMain()

    @After
    fun tearDown() = app.stop()

    /** The hub's router: the hub and the screens it opens. */
    private fun router(main: Main) = main.routerFragment.topFragment as RouterFragment

    /** The picture [cover] shows: null while there is none. */
    private fun picture(cover: ThumbnailView) = cover.findViewById<ImageView>(R.id.thumbnail).drawable

    /** [view] hides what lies beneath it: an opaque background over all of [under]. */
    private fun hides(view: View, under: View) =
        (view.background as? ColorDrawable)?.alpha == 255 && view.width == under.width && view.height == under.height

    /** Whether the pull's spinner ends; the hub gives the catalog 10 s to update before it rebuilds. */
    private fun ends(refresh: SwipeRefreshLayoutEx): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (refresh.isRefreshing && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        return !refresh.isRefreshing
    }

    @Test
    fun aPullAfterAFailedCatalogReadBringsTheTitlesAndEndsItsSpinner() {
        // The server fails the catalog read (get-titles) at the start.
        val types = LibraryArea.xmlTypes(app.server)
        val titles = types.getValue("get-titles")
        val fails = { _: StubServer.Call -> StubServer.error(503, "Unavailable") }
        types["get-titles"] = fails
        val main = app.start()
        val hub = app.catalog(main)
        val rows = hub.sectionsList!!
        val refresh = hub.requireView().findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container)
        assertTrue(app.until { text(hub.requireView(), main.getString(R.string.error_contacting_server)) != null })

        // The server answers: a pull reads the catalog, its titles show and the spinner ends.
        types["get-titles"] = titles
        pull(refresh)
        assertTrue(app.until { covers(rows).size == 4 })
        assertTrue(texts(rows).containsAll(listOf("Daily One", "Le Matin", "Le Soir")))
        assertTrue(ends(refresh))

        // A pull whose read fails again ends its spinner too; the titles read before stay.
        types["get-titles"] = fails
        val asked = app.server.calls.count { "get-titles" in it.body }
        pull(refresh)
        assertTrue(ends(refresh))
        assertTrue(app.server.calls.count { "get-titles" in it.body } > asked)
        // The sections are rebuilt as the spinner ends: once they are, the titles read before show.
        assertTrue(app.until { covers(rows).size == 4 })
    }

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
        // Each cover is the server's picture of its title's issue, asked by title and date.
        assertTrue(app.until { covers(rows).all { picture(it) != null } })
        val asked = app.server.calls.filter { it.path == "library/getimage" }.map { it.param("cid") + "/" + it.param("date") }
        assertEquals(setOf("c001/20240615", "c001/20240614", "c002/20240610", "c003/20240601"), asked.toSet())
        assertTrue(covers(rows).all { picture(it) is BitmapDrawable })
        // Each picture shows as high as its cover (a page's proportions), not a strip of it.
        assertTrue(covers(rows).all { it.findViewById<ImageView>(R.id.thumbnail).let { p -> p.isShown && p.height > p.width } })

        // A cover opens its title's details over the hub: Subscribe offers the title's payment options,
        // and the back arrow shows the hub again.
        touch(covers(rows).first { it.model?.title == "Le Soir" })
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Le Soir" })
        val subscribe = details.requireView().findViewById<View>(R.id.subscribe_to_read_button)
        assertTrue(app.until { subscribe.isShown })
        assertEquals(main.getString(R.string.subscribe_to_read), (subscribe as TextView).text.toString())
        touch(subscribe)
        assertTrue(main.dialogRouterFragment.topFragment is PaymentOptionsFragment)
        main.onBackPressed()
        idle()
        assertEquals(details, main.dialogRouterFragment.topFragment)
        val toolbar = details.requireView().findViewById<Toolbar>(R.id.publication_details_toolbar)
        touch((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton && it.id == View.NO_ID })
        assertTrue(main.dialogRouterFragment.topFragment !is PublicationDetailsFragment && hub.requireView().isShown)
    }

    @Test
    fun withNoBundleOnSaleSubscribeShowsTheAccountStatusWhoseReadableSignUpOpensTheSignUpForm() {
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!
        assertTrue(app.until { covers(rows).size == 4 && covers(rows).all { picture(it) != null } })
        touch(covers(rows).first { it.model?.title == "Le Soir" })
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        val subscribe = details.requireView().findViewById<View>(R.id.subscribe_to_read_button)
        assertTrue(app.until { subscribe.isShown })

        // The server sells no bundle: a signed-out reader is told the account's status and offered a sign-up.
        touch(subscribe)
        fun shown() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        assertTrue(app.until { shown() != null })
        val status = shown()!!
        assertEquals(main.getString(R.string.account_status), status.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val signUp = status.getButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(main.getString(R.string.sign_up), signUp.text.toString())
        // Its word reads against the dialog's background.
        val background = status.context.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground)).run { getColor(0, 0).also { recycle() } }
        assertTrue(ColorUtils.calculateContrast(signUp.currentTextColor, background) >= 4.5)
        touch(signUp)
        assertTrue(app.until { main.dialogRouterFragment.topFragment is RegistrationFragment })
        assertTrue(!status.isShowing && main.dialogRouterFragment.topFragment!!.requireView().findViewById<View>(R.id.create_account_process_button).isShown)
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
    fun theFeaturedRowShowsTheServersFeaturedTitlesInItsOrder() {
        // c009 is no title of the catalog: the row leaves it out.
        CatalogArea.featured(app.server).addAll(listOf("c003", "c009", "c001"))
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!
        val header = main.getString(R.string.recommended)
        fun row() = (0 until rows.childCount).map { rows.getChildAt(it) }.dropWhile { texts(it) != listOf(header) }.getOrNull(1)
        assertTrue(app.until { row()?.let { covers(it).size } == 2 })

        assertEquals(header, texts(rows).first())
        assertEquals(listOf("Le Soir", "Daily One"), covers(row()!!).map { it.model?.title })
        // Its covers are the titles' latest, asked with no date.
        assertTrue(app.until { covers(row()!!).all { picture(it) is BitmapDrawable } })
        assertTrue(app.server.calls.any { it.path == "library/getimage" && it.param("cid") == "c003" && it.param("date") == null })
        touch(covers(row()!!).first())
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Le Soir" })
    }

    @Test
    fun theLanguagesFilterListsTheTitlesOfThePickedLanguage() {
        val main = app.start()
        val hub = app.catalog(main)
        val toolbar = hub.toolbar!!
        assertTrue(app.until { toolbar.languagesButton.isShown })
        // A filter needs two choices: the titles have one country and no categories (once the toolbar has this catalog's filters).
        assertTrue(app.until { !toolbar.countriesButton.isShown && !toolbar.categoriesButton.isShown })

        touch(toolbar.languagesButton)
        val choices = hub.filterView!!
        assertEquals(listOf("Languages", "English", "French"), texts(choices))
        tap(text(choices, "French")!!)
        val list = router(main).topFragment as PublicationsListFragment
        assertTrue(app.until { texts(list.requireView()).containsAll(listOf("Le Matin", "Le Soir")) })
        assertTrue(texts(list.requireView()).none { it == "Daily One" })
        // The list hides the hub beneath it; one Back shows the hub again.
        assertTrue(hides(list.requireView(), hub.requireView()))
        main.onBackPressed()
        idle()
        assertEquals(hub, router(main).topFragment)

        // English, then the list's back arrow.
        touch(toolbar.languagesButton)
        tap(text(hub.filterView!!, "English")!!)
        val english = router(main).topFragment as PublicationsListFragment
        assertTrue(app.until { "Daily One" in texts(english.requireView()) })
        assertTrue(texts(english.requireView()).none { it == "Le Matin" || it == "Le Soir" })
        val tools = english.requireView().findViewById<Toolbar>(R.id.tools)
        touch((0 until tools.childCount).map { tools.getChildAt(it) }.first { it is ImageButton })
        assertEquals(hub, router(main).topFragment)
    }

    @Test
    fun aListsTitlesStayInTheViewModeTheReaderPicks() {
        val main = app.start()
        val hub = app.catalog(main)
        assertTrue(app.until { hub.toolbar!!.languagesButton.isShown })
        touch(hub.toolbar!!.languagesButton)
        tap(text(hub.filterView!!, "French")!!)
        val list = router(main).topFragment as PublicationsListFragment
        assertTrue(app.until { texts(list.requireView()).containsAll(listOf("Le Matin", "Le Soir")) })
        val rows = list.requireView().findViewById<PublicationsListView>(R.id.publications_list_view).itemsRecycler
        val shown = rows.adapter!!.itemCount

        // The toolbar's view options: list, then grid.
        val options = list.requireView().findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar).getDetailsListener()
        for (mode in listOf(LayoutMode.List, LayoutMode.Grid)) {
            options.onViewModeChanged(mode)
            idle()
            assertEquals(shown, rows.adapter!!.itemCount)
        }
        assertTrue(app.until { texts(list.requireView()).containsAll(listOf("Le Matin", "Le Soir")) })
    }

    @Test
    fun theHubsTitlesAreFavouritesAsTheReadersOwn() {
        CatalogArea.featured(app.server).addAll(listOf("c003", "c001"))
        val main = app.start()
        val model = app.catalog(main).viewModel
        assertTrue(app.until { model.publicationsLoader.resultsByFilter.values.any { it.getData()?.isNotEmpty() == true } })
        val (filter, titles) = model.publicationsLoader.resultsByFilter.entries.first { it.value.getData()?.isNotEmpty() == true }.let { it.key to it.value.getData()!! }

        // The reader follows the first title of the featured row, read from the catalog.
        titles.first().isFavorite = true
        assertEquals(titles.map { it.isFavorite }, model.getNewspapers(filter).map { it.isFavorite })
    }

    @Test
    fun homeCoversMyLibraryAndTheHub() {
        val main = app.start()
        val hub = main.routerFragment.topFragment!!.requireView()
        fun tab(id: Int) = tap(main.navigationBar.findViewById<View>(id).findViewById(R.id.root_view))
        assertTrue(hides(home(main).requireView(), hub))
        tab(R.id.tab_my_library)
        val library = main.routerFragment.topFragment as LibraryFragment
        assertTrue(app.until { library.requireView().isShown })

        assertTrue(hides(home(main).requireView(), library.requireView()))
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
        // The app asks for the hotspot's status a moment (250 ms) after the fresh install has its service.
        assertTrue(app.until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); texts(rows).take(4) == sponsored })
        // The install has no service address of its own: the client asked the configured server.
        assertNull(AppContainer.getInstance().serviceManager.getCurrentService()!!.url)
        assertTrue(app.server.calls.any { it.path == "v1/featured/hotspot" })
    }

    @Test
    fun aLinkToADocumentTheHotspotFeaturesOpensItInTheReader() {
        HotspotArea.featured(app.server)["cafe-7"] = listOf("c002")
        HotspotArea.documents(app.server)["cafe-7"] = listOf("{\"id\":\"4711\",\"title\":\"Cafe Guide\",\"source\":{\"cid\":\"c002\"}}")
        HotspotArea.status(app.server).putAll(mapOf("status" to "1", "location-id" to "cafe-7", "name" to "Cafe Seven"))
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!
        assertTrue(app.until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); "Cafe Guide" in texts(rows) })

        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/open?document-id=4711")))
        // The document is added to the library and opened in the reader.
        var reader: Intent? = null
        app.until { reader = reader ?: generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull(); reader != null }
        assertEquals(NewspaperView::class.java.name, reader?.component?.className)
        assertEquals("4711", reader!!.getStringExtra("issue_id"))
    }

    @Test
    fun theHotspotButtonShowsTheHotspotTheReaderIsIn() {
        val main = app.start()
        val hub = app.catalog(main)
        val button = hub.hotSpotButton!!
        val rows = hub.sectionsList!!
        fun reads() = app.server.calls.count { "get-hotspot-status" in it.body }
        /** The device joins a network with the hub showing: the system tells the app, which reads the hotspot's [status] again. */
        fun join(status: Map<String, String>) {
            HotspotArea.status(app.server).run { clear(); putAll(status) }
            val before = reads()
            main.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
            assertTrue(app.until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); reads() > before })
        }
        // The app asks for the hotspot's status a moment (250 ms) after the fresh install has its service: no hotspot is near.
        assertTrue(app.until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); reads() > 0 && covers(rows).size == 4 })
        assertTrue(!button.isShown)

        // In a hotspot, then in another: the button and that hotspot's co-branding show, and the button tells the hotspot.
        for ((id, name) in listOf("cafe-7" to "Cafe Seven", "bar-2" to "Book Bar")) {
            HotspotArea.coBranding(app.server)[id] = HotspotArea.CoBranding("Brought by $name")
            join(mapOf("status" to "1", "location-id" to id, "name" to name, "message" to "Read free at $name"))
            assertTrue(app.until { button.isShown && texts(rows).first() == "Brought by $name" })
            touch(button)
            val popup = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(popup.isShowing)
            assertEquals(name, popup.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            assertEquals("Read free at $name", popup.findViewById<TextView>(android.R.id.message)!!.text.toString())
            popup.dismiss()
        }
        // Out of the hotspots again: the button hides and the co-branding goes.
        join(emptyMap())
        assertTrue(app.until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); !button.isShown && texts(rows).none { it.startsWith("Brought by") } })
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
        val downloads = bindDownloads()
        val main = app.start()
        // The issue ordered on its details' calendar; the reader the order opens is left aside here.
        orderOnCalendar(detailsByLink(app.controller, "c001", "20240615"), "20240615")
        val item = { AppContainer.getInstance().getMyLibraryCatalog().items?.firstOrNull { it.issueCode == "c0012024061500000000001001" } }
        val deadline = System.currentTimeMillis() + 15_000
        while (item()?.isOfflineReady() != true && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
        shadowOf(main).nextStartedActivity
        downloads.destroy()
        repeat(3) { main.onBackPressed(); idle() }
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
