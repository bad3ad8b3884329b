package com.evsanor.pressreader.android.oem.articles

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article2.ArticleCommentsFragment
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.google.gson.JsonParser
import issue.layout.Article
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The top news section is the personal home feed (v1/homefeed/items); pulled down, it loads afresh. */
@RunWith(RobolectricTestRunner::class)
class PersonalHomeFeedTest {
    private val app = ArticleScreens()

    @After
    fun tearDown() = app.stop()

    private fun titles(section: HomeFeedFragment) = app.rows(section.recyclerView!!).mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }

    private fun idle() = app.idle()

    /** The top news section (a home feed section of type 0), opened in the flow of an article's details as ArticleScreens opens a section. */
    private fun topNews(): HomeFeedFragment {
        val routes = app.main.navigationController
        routes.openArticleDetails(app.main.routerFragment, Article().apply { articleId = "start" })
        idle()
        val flow = app.main.routerFragment.topFragment as ArticleCommentsFragment
        routes.openSection(flow, HomeFeedSection(JsonParser.parseString("""{"type":0,"id":"topnews","name":"Top news"}""").asJsonObject))
        idle()
        return flow.topFragment as HomeFeedFragment
    }

    private fun asked() = app.server.calls.count { it.path == "v1/homefeed/items" }

    /**
     * A finger's pull down the list, from its top. The spinner then moves to its place; Android
     * tells it the move ended as it draws the frames, which Robolectric does not draw, so the test
     * tells it (its end starts the refresh).
     */
    private fun pull(view: SwipeRefreshLayoutEx) {
        assertTrue(view.isShown && view.width > 0 && view.height > 0)
        val start = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10f, 0))
        (1..10).forEach { view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * it, MotionEvent.ACTION_MOVE, x, 10f + 60f * it, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, 610f, 0))
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        assertTrue(view.isRefreshing)
        val spinner = (0 until view.childCount).map { view.getChildAt(it) }.single { it !is RecyclerView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        idle()
    }

    @Test
    fun theTopNewsSectionListsTheHomeFeedAndAPullLoadsItAfresh() {
        app.holdArticles("homefeed", "h1" to "Rain returns")
        val section = topNews()
        assertTrue(app.until { titles(section) == listOf("Rain returns") })
        assertEquals(1, asked())

        app.holdArticles("homefeed", "h2" to "Floods recede")
        val refresh = section.requireView().findViewById<SwipeRefreshLayoutEx>(R.id.swipe_refresh_layout)
        pull(refresh)
        assertTrue(app.until { titles(section).size == 2 && !refresh.isRefreshing })
        assertEquals(listOf("Rain returns", "Floods recede"), titles(section))
        assertEquals(2, asked())
    }

    @Test
    fun anEmptyHomeFeedListsNothingAndIsNotAskedAgain() {
        // The server's home feed holds nothing: its first, empty page ends it.
        val section = topNews()
        app.until { asked() == 1 }
        idle()

        assertEquals(emptyList<String>(), titles(section))
        assertEquals(1, asked())
    }
}
