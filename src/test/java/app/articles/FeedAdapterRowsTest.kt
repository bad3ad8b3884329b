/*
 * Checks the ad, section-header and publications rows that the home hub and the Library lists
 * bind, and how the Library counts its rows when the web pane is on. Each test registers banner
 * placements on the stub server and fetches them into the ads registry before Main starts. It then
 * passes the consent, onboarding and notification screens and reads rows through `row`. `row` can
 * also bind rows the list has not laid out. The configuration comes from the shared app container,
 * so a test that changes it restores it in `finally`.
 */
package app.articles

import com.evsanor.pressreader.android.oem.startMain
import com.evsanor.pressreader.android.oem.pastNotificationsRequest
import com.evsanor.pressreader.android.oem.home
import com.evsanor.pressreader.android.oem.pastOnboarding
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.BannerFetchTask
import app.ads.AdViewHolder
import app.di4.AppContainer
import app.feed.adapter.SectionHeaderViewHolder
import app.feed.rows.TypedFeedItem
import app.feed.rows.TypedFeedItem.FeedItemType
import app.fragments.LibraryFragment
import app.home.hub.PublicationsHubAdapter
import app.publications.PublicationsHomeViewHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.AdsArea

/** The hub's and the Library's header, publications and ad rows, each bound by its holder as Main shows them. */
@RunWith(RobolectricTestRunner::class)
class FeedAdapterRowsTest {
    private lateinit var server: StubServer
    /**
     * The app's current service, or a new default one, pointed at this test's server in `setUp`.
     */
    private lateinit var service: Service

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        // When no service is current, one is created under the default service name and added to
        // the manager.
        service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs every task queued on the main looper, so fragment and list updates land before the next
     * check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The row's holder as the list lays it out, or as the list makes and binds it where it lays out no row there. */
    private fun RecyclerView.row(position: Int): RecyclerView.ViewHolder =
        findViewHolderForAdapterPosition(position) ?: adapter!!.let { it.createViewHolder(this, it.getItemViewType(position)).also { holder -> it.bindViewHolder(holder, position) } }

    @Test
    fun theHubAndTheLibraryBindTheirHeaderPublicationsAndAdRows() {
        // One top banner for each of the "home" and "downloaded" placements.
        for (placement in listOf("home", "downloaded"))
            AdsArea.banners(server) += mapOf("unitId" to "unit-$placement", "placement" to placement, "position" to "top")
        // `call()` runs the fetch directly on the test thread, so the registry holds both banners
        // before Main starts.
        BannerFetchTask(service, AppContainer.getInstance().adsRegistry).call()
        val config = AppContainer.getInstance().appConfiguration
        // These settings make the home screen the publications hub, with a newspapers section.
        config.settings.publicationType = AppConfiguration.PublicationType.PublicationsRSSFeed
        config.home.tabMode = AppConfiguration.TabMode.PUBLICATIONS_AND_RSS
        val main = startMain().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastNotificationsRequest(pastOnboarding(main))
        idle()

        // The hub: the home banner's ad row, the newspapers header, the publications row.
        val hub = home(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Row 0 is the home banner's ad row, and its frame holds exactly one child view.
        assertEquals(1, ((hub.row(0) as AdViewHolder).itemView as FrameLayout).childCount)
        val header = hub.row(1) as SectionHeaderViewHolder
        assertEquals(main.getString(R.string.newspaper_details_label), header.itemView.findViewById<TextView>(R.id.title).text.toString())
        val adapter = hub.adapter as PublicationsHubAdapter
        // The hub's data is replaced with one newspaper, and only row 2 is rebound to show it.
        adapter.hubData.items = listOf(HubItem.Newspaper(Publication().apply { cid = "c1"; title = "Daily One" }))
        adapter.notifyItemChanged(2)
        idle()
        val publications = (hub.row(2) as PublicationsHomeViewHolder).itemView as PublicationsHomeView
        // The publications row's inner list shows the single newspaper.
        assertEquals(1, publications.itemsRecycler.adapter!!.itemCount)

        // The Library: the downloads header with its title and "more" button, then the library banner's ad row.
        main.navigationBar.findViewById<View>(R.id.tab_my_library)!!.findViewById<View>(R.id.root_view)!!.performClick()
        idle()
        val library = (main.routerFragment.topFragment as LibraryFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val downloads = library.row(0) as SectionHeaderViewHolder
        assertEquals(main.getString(R.string.my_downloads), downloads.itemView.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(main.getString(R.string.see_all), (downloads.moreButton as TextView).text.toString())
        // The header carries the "see all" text but keeps that button hidden.
        assertEquals(View.GONE, downloads.moreButton.visibility)
        // Row 1, right after the downloads header, is the "downloaded" banner's ad row.
        assertEquals(1, ((library.row(1) as AdViewHolder).itemView as FrameLayout).childCount)
    }

    @Test
    fun withTheWebPaneShownTheLibraryCountsNoAdRowBeforeItsBookmarks() {
        // Only the Library's placement gets a banner, so any ad row here would come from the
        // Library.
        AdsArea.banners(server) += mapOf("unitId" to "unit-downloaded", "placement" to "downloaded", "position" to "top")
        BannerFetchTask(service, AppContainer.getInstance().adsRegistry).call()
        val config = AppContainer.getInstance().appConfiguration
        // The setting lives on the shared configuration, so `finally` turns it off again for later
        // tests.
        config.webContent.showOnMyLibrary = true
        try {
            val main = startMain().get()
            idle()
            (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
            idle(); pastNotificationsRequest(pastOnboarding(main))
            idle()
            main.navigationBar.findViewById<View>(R.id.tab_my_library)!!.findViewById<View>(R.id.root_view)!!.performClick()
            idle()

            // The web pane leaves the library banner's ad row out: the bookmarks header follows the downloads row, the articles it.
            val library = (main.routerFragment.topFragment as LibraryFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
            val adapter = library.adapter as LibraryFragment.LibraryAdapter
            // With no ad row, bookmarks sit at position 2.
            assertEquals(2, adapter.bookmarksPosition)
            assertEquals(FeedItemType.BOOKMARKS, (adapter.getItemAt(2) as TypedFeedItem).type)
            // The offset 3 puts the first article right after the bookmarks header at 2.
            assertEquals(3, adapter.firstItemOffset)
        } finally {
            config.webContent.showOnMyLibrary = false
        }
    }
}
