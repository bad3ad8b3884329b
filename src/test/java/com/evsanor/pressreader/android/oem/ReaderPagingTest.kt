package com.evsanor.pressreader.android.oem

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The page reader of an issue ordered from Main: a swipe left shows the next page, a swipe right the previous one;
 * each page shows on the screen's background as a picture of its own.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderPagingTest {
    private val server = StubServer().start()
    // The ordered issue is fetched through the download service.
    private val downloads = bindDownloads()

    @After
    fun tearDown() {
        closeReaders()
        server.stop()
        downloads.destroy()
    }

    /** A horizontal swipe across the page from [fromX] to [toX], as a finger makes it. */
    private fun swipe(view: BaseRenderView, fromX: Float, toX: Float) {
        val start = SystemClock.uptimeMillis()
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0))
        (1..4).forEach { view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * it, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * it / 5, y, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, y, 0))
        // The page turn animates; the frames run as the clock moves on.
        repeat(40) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun swipesStepOnePageAtATimeAndNotBeforeTheFirstPage() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "c0012024010500000000001001", "Daily News", 4, emptyMap()))
        val reader = orderedReader(freshInstall(server), "c001", "20240105")
        until { reader.renderView?.getCurrentPage() != null }
        val pages = reader.renderView!!
        fun page() = pages.getCurrentPage()!!.number
        assertEquals(1, page())
        // What the window shows at the page's centre and above the page, at its top left corner (the screen's background).
        fun shown() = pages.rootView.let { root -> Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) } }
            .let { listOf(it.getPixel(it.width / 2, it.height / 2), it.getPixel(2, 2)) }
        // A page's picture may shift a few levels as the reader keeps it (16-bit colour, JPEG).
        fun near(a: Int, b: Int) = (0..16 step 8).all { abs((a shr it and 0xFF) - (b shr it and 0xFF)) < 12 }
        until { shown().let { !near(it[0], it[1]) } }
        val (first, background) = shown()
        assertFalse(near(first, background))

        swipe(pages, pages.width * 0.8f, pages.width * 0.2f)
        assertEquals(2, page())
        until { shown()[0].let { !near(it, first) && !near(it, background) } }
        assertTrue(shown()[0].let { !near(it, first) && !near(it, background) })
        swipe(pages, pages.width * 0.8f, pages.width * 0.2f)
        assertEquals(3, page())
        swipe(pages, pages.width * 0.2f, pages.width * 0.8f)
        assertEquals(2, page())
        swipe(pages, pages.width * 0.2f, pages.width * 0.8f)
        assertEquals(1, page())
        // There is no page before the first: a swipe right stays on it.
        swipe(pages, pages.width * 0.2f, pages.width * 0.8f)
        assertEquals(1, page())
        until { near(shown()[0], first) }
        assertTrue(near(shown()[0], first))
    }
}
