/*
 * Tests the top news section, which lists the server's home feed. topNews opens a section of type
 * 0 in the flow of an article's details, and asked counts the requests to v1/homefeed/items. The
 * first test checks one request and one row, then a pull that brings a second request with both
 * rows. The second test checks that an empty feed shows no rows and is asked for only once.
 */
package com.evsanor.pressreader.android.oem.articles

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article2.ArticleCommentsFragment
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.google.gson.JsonParser
import issue.layout.Article
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.pressreader.android.oem.pull
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The top news section is the personal home feed (v1/homefeed/items); pulled down, it loads afresh. */
@RunWith(RobolectricTestRunner::class)
class PersonalHomeFeedTest {
    private val app = ArticleScreens()

    @After
    fun tearDown() = app.stop()

    /**
     * Rows without a title view are skipped.
     */
    private fun titles(section: HomeFeedFragment) = app.rows(section.recyclerView!!).mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }

    private fun idle() = app.idle()

    /** The top news section (a home feed section of type 0), opened in the flow of an article's details as ArticleScreens opens a section. */
    private fun topNews(): HomeFeedFragment {
        val routes = app.main.navigationController
        routes.openArticleDetails(app.main.routerFragment, Article().apply { articleId = "start" })
        idle()
        val flow = app.main.routerFragment.topFragment as ArticleCommentsFragment
        // The section is built from JSON giving type 0, unlike ArticleScreens.openSection, which
        // builds it from a feed name alone.
        routes.openSection(flow, HomeFeedSection(JsonParser.parseString("""{"type":0,"id":"topnews","name":"Top news"}""").asJsonObject))
        idle()
        return flow.topFragment as HomeFeedFragment
    }

    private fun asked() = app.server.calls.count { it.path == "v1/homefeed/items" }

    @Test
    fun theTopNewsSectionListsTheHomeFeedAndAPullLoadsItAfresh() {
        // The article is held under the "homefeed" key, which the test expects v1/homefeed/items
        // to serve.
        app.holdArticles("homefeed", "h1" to "Rain returns")
        val section = topNews()
        // until returns the last check, so the assert fails if the row never shows within its
        // limit.
        assertTrue(app.until { titles(section) == listOf("Rain returns") })
        assertEquals(1, asked())

        // This article is added after the first load, so only the pull can bring it.
        app.holdArticles("homefeed", "h2" to "Floods recede")
        val refresh = section.requireView().findViewById<SwipeRefreshLayoutEx>(R.id.swipe_refresh_layout)
        pull(refresh)
        // Waits for both rows and for the spinner to stop, so the request count below is final.
        assertTrue(app.until { titles(section).size == 2 && !refresh.isRefreshing })
        // The earlier article stays first and the new one follows it.
        assertEquals(listOf("Rain returns", "Floods recede"), titles(section))
        assertEquals(2, asked())
    }

    @Test
    fun anEmptyHomeFeedListsNothingAndIsNotAskedAgain() {
        // The server's home feed holds nothing: its first, empty page ends it.
        val section = topNews()
        // After the first request, the extra idle gives any further page request a chance to run;
        // the count must stay 1.
        app.until { asked() == 1 }
        idle()

        assertEquals(emptyList<String>(), titles(section))
        assertEquals(1, asked())
    }
}
