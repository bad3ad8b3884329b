package com.evsanor.pressreader.android.oem

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.fragments.LibraryFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea

/** My library: a downloaded issue's cover is page 1 of its PDF, drawn by the page engine. */
@RunWith(RobolectricTestRunner::class)
class LibraryCoversTest {
    private val server = StubServer().start()
    // The ordered issues are fetched through the download service.
    private val downloads = bindDownloads()

    @After
    fun tearDown() {
        server.stop()
        downloads.destroy()
    }

    private fun images(cid: String) = server.calls.count { it.path == "library/getimage" && it.param("cid") == cid }

    @Test
    fun twoDownloadedIssuesShowTheirFirstPagesAndOneThePageEngineCannotOpenShowsTheServersCover() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05", "2024-01-04")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", true, listOf("2024-01-03")))
        // Weekly Star's issue file is no PDF: the page engine finds no page in it.
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "c0022024010300000000001001", "Weekly Star", 2, mapOf(LibraryArea.PDF to "not a PDF")))
        val controller = freshInstall(server)
        val library = AppContainer.getInstance().getMyLibraryCatalog()
        for ((cid, day) in listOf("c001" to "20240105", "c001" to "20240104", "c002" to "20240103")) {
            orderOnCalendar(detailsByLink(controller, cid, day), day)
            val deadline = System.currentTimeMillis() + 15_000
            while (library.items?.firstOrNull { it.issueCode == cid + day + "00000000001001" }?.isOfflineReady() != true && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
            // The reader each order opens is not looked at here.
            shadowOf(controller.get().application).nextStartedActivity
        }
        val fetched = listOf("c001", "c002").associateWith { images(it) }

        val main = controller.get()
        repeat(3) { main.onBackPressed(); idle() }
        tap(main.navigationBar.findViewById<View>(R.id.tab_my_library).findViewById(R.id.root_view))
        val rows = (main.routerFragment.topFragment as LibraryFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun covers() = rows.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(R.id.downloads_recycler_view)
            ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) as ThumbnailView } }.orEmpty()
        fun drawn(cover: ThumbnailView) = cover.findViewById<ImageView>(R.id.thumbnail).drawable as? BitmapDrawable
        until { covers().size == 3 && covers().all { drawn(it) != null } }

        val byTitle = covers().groupBy { it.model?.title }
        assertEquals(2, byTitle.getValue("Daily News").size)
        assertEquals(1, byTitle.getValue("Weekly Star").size)
        // Every cover shows a picture as wide as the cover, none the grey placeholder.
        covers().forEach { assertEquals(it.findViewById<View>(R.id.thumbnail).width, drawn(it)!!.bitmap.width) }
        // Daily News' covers are its PDFs' first pages: the server is not asked for them; Weekly
        // Star's cover, which its file cannot give, is the server's.
        assertEquals(fetched.getValue("c001"), images("c001"))
        assertEquals(fetched.getValue("c002") + 1, images("c002"))
    }
}
