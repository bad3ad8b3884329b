package com.evsanor.pressreader.android.oem

import android.os.SystemClock
import android.view.MotionEvent
import app.consumers.LibraryItemDownloader
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.TaskExecutor
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.LibraryArea
import java.util.concurrent.TimeUnit

/** The page reader, opened from Main by a reader link: a swipe left shows the next page, a swipe right the previous one. */
@RunWith(RobolectricTestRunner::class)
class ReaderPagingTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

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
    fun swipesStepOnePageAtATimeAndNotBeforeTheFirstPage() {
        val service = serviceAt(server)
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(7, "9ab02026120100000000001001", "Daily One", 4, emptyMap()))
        val library = AppContainer.getInstance().libraryManager
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        library.sync(service)
        val item = library.copyItems().first { it.issueCode == "9ab02026120100000000001001" }
        LibraryItemDownloader(item, TaskExecutor.shared).fetchActivation()

        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<android.view.View>(R.id.consent_dialog_ok).performClick()
        idle(); pastOnboarding(main)
        idle()
        main.navigationController.openDeepLink(main.routerFragment, main.dialogRouterFragment, DeepLinkItem.Reader(item.issueCode))
        val reader = Robolectric.buildActivity(NewspaperView::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (reader.renderView?.getCurrentPage() == null && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        val pages = reader.renderView!!
        fun page() = pages.getCurrentPage()!!.number
        assertEquals(1, page())

        swipe(pages, pages.width * 0.8f, pages.width * 0.2f)
        assertEquals(2, page())
        swipe(pages, pages.width * 0.8f, pages.width * 0.2f)
        assertEquals(3, page())
        swipe(pages, pages.width * 0.2f, pages.width * 0.8f)
        assertEquals(2, page())
        swipe(pages, pages.width * 0.2f, pages.width * 0.8f)
        assertEquals(1, page())
        // There is no page before the first: a swipe right stays on it.
        swipe(pages, pages.width * 0.2f, pages.width * 0.8f)
        assertEquals(1, page())
    }
}
