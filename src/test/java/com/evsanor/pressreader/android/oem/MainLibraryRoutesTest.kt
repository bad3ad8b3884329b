package com.evsanor.pressreader.android.oem

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.details.observers.PublicationsFragment2
import app.di4.AppContainer
import app.consumers.MyLibraryItem
import app.feed.adapter.DownloadedViewHolder
import app.fragments.LibraryFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea

/** The start: the Library tab and the simple publications hub open their screens from Main (the publications list: PublicationsHubTest). */
@RunWith(RobolectricTestRunner::class)
class MainLibraryRoutesTest {
    private val server = StubServer().start()
    // The ordered issues are fetched through the download service.
    private val downloads = bindDownloads()

    @After
    fun tearDown() {
        closeReaders()
        server.stop()
        downloads.destroy()
    }

    @Test
    fun theLibraryTabAndTheSimplePublicationsHubOpenTheirScreens() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "9ab0", "Daily One", "daily", true, listOf("2026-12-01")))
        val controller = freshInstall(server)
        val main = controller.get()
        // The reader orders an issue on its details' calendar (a link opens them), then goes back once it is downloaded.
        orderOnCalendar(detailsByLink(controller, "9ab0", "20261201"), "20261201")
        until { AppContainer.getInstance().libraryManager.copyItems().any { it.issueCode == "9ab02026120100000000001001" && it.isOfflineReady() } }
        main.onBackPressed(); idle()
        val router = main.routerFragment

        tap(main.navigationBar.findViewById<View>(R.id.tab_my_library).findViewById(R.id.root_view))
        val library = router.topFragment as LibraryFragment
        val rows = library.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val row = rows.findViewHolderForAdapterPosition(1) as DownloadedViewHolder
        val downloads = row.itemView.findViewById<RecyclerView>(R.id.downloads_recycler_view)
        until { downloads.adapter?.itemCount == 1 }
        assertEquals(1, downloads.adapter!!.itemCount)

        // Where the configuration asks for the simple publications hub, the Home tab opens it.
        val account = AppContainer.getInstance().appConfiguration.accountState
        account.showSimplePublications = true
        try {
            tap(main.navigationBar.findViewById<View>(R.id.tab_home).findViewById(R.id.root_view))
            val hub = router.topFragment as PublicationsFragment2
            assertEquals(main.getString(R.string.navigation_home), hub.toolbar!!.toolbarTitle.text.toString())
        } finally {
            account.showSimplePublications = false
        }
    }

    /** Issues ordered in a row, each after a finger on the My library tab, each open in the reader on the first try, and My library then lists each once, ready. */
    @Test
    fun issuesOrderedWithMyLibraryOpenedBeforeOpenInTheReaderAndAreListedOnceReady() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "9ab0", "Daily One", "daily", true, listOf("2026-12-05", "2026-12-04", "2026-12-03", "2026-12-02", "2026-12-01")))
        val controller = freshInstall(server)
        val main = controller.get()
        fun library(): LibraryFragment {
            touch(main.navigationBar.findViewById<View>(R.id.tab_my_library).findViewById(R.id.root_view))
            return main.routerFragment.topFragment as LibraryFragment
        }
        val days = listOf("20261205", "20261204", "20261203")
        for (day in days) {
            library()
            assertEquals("9ab0${day}00000000001001", orderedReader(controller, "9ab0", day).issue?.issueCode)
            main.onBackPressed(); idle()
        }

        val rows = library().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun listed() = rows.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(R.id.downloads_recycler_view)
            ?.let { list -> (0 until list.childCount).mapNotNull { (list.getChildAt(it) as ThumbnailView).model?.newspaper as MyLibraryItem? } }.orEmpty()
        until { listed().size == days.size && listed().all { it.isOfflineReady() } }
        assertEquals(days.map { "9ab0${it}00000000001001" }, listed().map { it.issueCode })
        assertTrue(listed().all { it.isOfflineReady() })
    }
}
