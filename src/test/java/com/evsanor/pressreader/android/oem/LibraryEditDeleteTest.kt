package com.evsanor.pressreader.android.oem

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.feed.adapter.SectionHeaderViewHolder
import app.fragments.LibraryFragment
import app.fragments.MyLibrarySeeAllFragment
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.oem.publications.view.DownloadedView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea

/** My library: the downloaded issues show as covers; the full list's menu turns on edit mode, and the delete bar deletes the selected issue. */
@RunWith(RobolectricTestRunner::class)
class LibraryEditDeleteTest {
    private val server = StubServer().start()
    // The ordered issues are fetched through the download service.
    private val downloads = bindDownloads()

    @After
    fun tearDown() {
        server.stop()
        downloads.destroy()
    }

    private fun held() = AppContainer.getInstance().libraryManager.copyItems().mapNotNull { it.issueCode }.sorted()

    /** The full list of downloaded issues in edit mode, one issue selected, its delete bar shown. */
    private fun oneSelectedInEditMode(): Pair<MyLibrarySeeAllFragment, ToolbarActionsView> {
        val dates = listOf("2026-12-01", "2026-12-02", "2026-12-03", "2026-12-04")
        val days = dates.map { it.replace("-", "") }
        CatalogArea.titles(server).add(CatalogArea.Title(1, "9ab0", "Daily One", "daily", true, dates))
        days.forEachIndexed { i, day -> LibraryArea.issues(server).add(LibraryArea.HeldIssue(i + 1L, "9ab0${day}00000000001001", "Daily One", 2, emptyMap())) }
        // The reader orders the four issues on their details' calendars (a link opens each); each downloads.
        val controller = freshInstall(server)
        val main = controller.get()
        for (day in days) {
            orderOnCalendar(detailsByLink(controller, "9ab0", day), day)
            until { AppContainer.getInstance().libraryManager.copyItems().any { it.issueCode == "9ab0${day}00000000001001" && it.isOfflineReady() } }
            // The reader each order opens is not looked at here; back closes the details.
            shadowOf(main.application).nextStartedActivity
            main.onBackPressed(); idle()
        }
        tap(main.navigationBar.findViewById<View>(R.id.tab_my_library).findViewById(R.id.root_view))

        // The library's row of covers: each a fraction of the screen wide.
        val rows = (main.routerFragment.topFragment as LibraryFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val covers = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.downloads_recycler_view)
        until { (covers.adapter as? DownloadedView.DownloadedAdapter)?.items?.size == 4 && covers.childCount > 0 }
        val coverWidth = (covers.getChildAt(0) as ThumbnailView).findViewById<View>(R.id.thumbnail).width
        assertEquals((RuntimeEnvironment.getApplication().resources.displayMetrics.widthPixels * 0.3f).toInt(), coverWidth)
        // Each cover shows its issue's picture, not the grey placeholder.
        fun picture(i: Int) = (covers.getChildAt(i) as ThumbnailView).findViewById<ImageView>(R.id.thumbnail).drawable as? BitmapDrawable
        until { (0 until covers.childCount).all { picture(it) != null } }
        (0 until covers.childCount).forEach { assertEquals(coverWidth, picture(it)!!.bitmap.width) }

        // "More" on the downloaded header opens the full list.
        until { (rows.findViewHolderForAdapterPosition(0) as SectionHeaderViewHolder).moreButton.visibility == View.VISIBLE }
        tap((rows.findViewHolderForAdapterPosition(0) as SectionHeaderViewHolder).moreButton)
        val all = main.routerFragment.topFragment as MyLibrarySeeAllFragment
        val grid = all.requireView().findViewById<RecyclerView>(R.id.downloads_recycler_view)
        until { (grid.adapter as? DownloadedView.DownloadedAdapter)?.items?.size == 4 && grid.childCount == 4 }

        // Its menu's first entry, "Edit", turns on edit mode.
        tap(all.requireView().findViewById(R.id.menu))
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { it as? ListView ?: it.findViewById(android.R.id.list) ?: (it as android.view.ViewGroup).getChildAt(0) as ListView }
        tap(menu.getChildAt(0))
        assertEquals(true, all.getViewModel().editMode.value)

        // In edit mode a cover's tap selects the issue.
        val cover = grid.getChildAt(0) as ThumbnailView
        tap(cover)
        val deleteBar = all.requireView().findViewById<ToolbarActionsView>(R.id.toolbar_actions)
        assertEquals(View.VISIBLE, deleteBar.visibility)
        return all to deleteBar
    }

    @Test
    fun theDeleteBarOfTheFullListDeletesTheSelectedIssue() {
        val (all, deleteBar) = oneSelectedInEditMode()
        val selected = all.getViewModel().selectedSet.single().issueCode
        tap(deleteBar)
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        val grid = all.requireView().findViewById<RecyclerView>(R.id.downloads_recycler_view)
        until { grid.adapter?.itemCount == 3 }

        assertEquals(3, grid.adapter!!.itemCount)
        assertTrue(selected !in held())
        assertEquals(3, held().size)
    }

    @Test
    fun answeringNoToTheDeleteQuestionKeepsTheIssues() {
        val (all, deleteBar) = oneSelectedInEditMode()
        tap(deleteBar)
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))

        assertEquals(4, all.requireView().findViewById<RecyclerView>(R.id.downloads_recycler_view).adapter!!.itemCount)
        assertEquals(4, held().size)
    }
}
