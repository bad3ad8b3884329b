package com.evsanor.pressreader.android.oem

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ListView
import app.article2.ArticleFragment
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea
import java.util.concurrent.TimeUnit

/** The page reader of an ordered issue: a single tap on an article of the page opens that article, a long press shows its popup. */
@RunWith(RobolectricTestRunner::class)
class ReaderTapTest {
    private val server = StubServer().start()
    // The ordered issue is fetched through the download service.
    private val downloads = bindDownloads()

    @After
    fun tearDown() {
        closeReaders()
        server.stop()
        downloads.destroy()
    }

    /** The reader of c001's issue of 2024-01-05, ordered on its details' calendar, once its first page is loaded. */
    private fun reader(): NewspaperView {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        // Page 1 (612 x 792 points) holds two articles, one above the other.
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "c0012024010500000000001001", "Daily News", 2, emptyMap(), listOf(
            LibraryArea.HeldArticle("a1", 1, "36 72 540 300", "Rain tomorrow", "It will rain all day."),
            LibraryArea.HeldArticle("a2", 1, "36 400 540 300", "Bridge reopens", "The bridge is open again."))))
        val reader = orderedReader(freshInstall(server), "c001", "20240105")
        // The page's image has loaded (the page is drawn).
        until { (reader.renderView as? SinglePageNewspaperView)?.currentBox?.renderer?.isLoaded() == true }
        return reader
    }

    /** A finger's single tap at ([x], [y]) in page points of the shown page; the tap is told once no second tap follows; a [long] press stays down past the long-press timeout. */
    private fun tapPage(pages: BaseRenderView, x: Float, y: Float, long: Boolean = false) {
        assertTrue(pages.isShown && pages.width > 0 && pages.height > 0)
        // The page takes no touch for a moment after it turned or zoomed: the finger comes a second later.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(pages.isThrottleExpired())
        val page = pages.getCurrentPage()!!
        val screenX = pages.offsetX + x * pages.zoom
        val screenY = pages.paddingTop + pages.offsetY + pages.getPageVerticalCenter(page, pages.zoom) + y * pages.zoom
        val time = SystemClock.uptimeMillis()
        pages.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, screenX, screenY, 0))
        if (long) ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS)
        pages.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, screenX, screenY, 0))
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    }

    private fun opened(reader: NewspaperView) = reader.flowRouter?.topBaseFragment as? ArticleFragment

    @Test
    fun aTapOnEachArticleOfThePageOpensItAndATapBesideThemOpensNothing() {
        val reader = reader()
        val pages = reader.renderView!!

        tapPage(pages, 300f, 200f)
        until { opened(reader) != null }
        assertEquals("a1", opened(reader)!!.viewModel.article.articleId)
        reader.onBackPressed()
        idle()

        tapPage(pages, 300f, 550f)
        until { opened(reader)?.viewModel?.article?.articleId == "a2" }
        assertEquals("a2", opened(reader)!!.viewModel.article.articleId)
        reader.onBackPressed()
        idle()

        // Below both articles the page holds none: the tap opens nothing.
        tapPage(pages, 300f, 760f)
        idle()
        assertNull(opened(reader))
    }

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** A finger on the row titled [title] of the popup that shows; the list takes the tap once the pressed state has shown. */
    private fun touchPopupRow(title: String) {
        val rows = latestPopup().contentView as ListView
        touch((0 until rows.childCount).map { rows.getChildAt(it) }.single { title in texts(it) })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    @Test
    fun aLongPressOnAnArticleShowsItsPopupWhoseOpenArticleRowOpensItAndOneBesideThemShowsNone() {
        val reader = reader()
        val pages = reader.renderView!!

        for ((y, title) in listOf(200f to "Rain tomorrow", 550f to "Bridge reopens")) {
            tapPage(pages, 300f, y, long = true)
            touchPopupRow("Open article")
            until { title in texts(opened(reader)?.view) }
            assertTrue(title in texts(opened(reader)!!.view))
            reader.onBackPressed()
            idle()
        }

        // Below both articles the page holds none: a long press shows no popup.
        val last = latestPopup()
        tapPage(pages, 300f, 760f, long = true)
        idle()
        assertSame(last, latestPopup())
        assertTrue(!last.isShowing)
        assertNull(opened(reader))
    }
}
