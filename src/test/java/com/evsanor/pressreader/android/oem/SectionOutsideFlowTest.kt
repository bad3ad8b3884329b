/*
 * Points the app's service at a stub server and seeds a "world" feed with two articles. It then
 * starts the main screen and gets past consent and onboarding. Each test routes a HomeFeedSection
 * onto a router that is not a flow router and finds the section screen inside the
 * FlowRouterFragment that the route puts on top. Once that screen's feed reports its end, the test
 * checks the article ids and the server calls.
 */
package com.evsanor.pressreader.android.oem

import android.view.View
import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.FeedArea

/**
 * A home feed section opens from a router that is no flow router: the dialog router (as the article
 * details' section link opens it) and the main router (as the search results' sections do).
 */
@RunWith(RobolectricTestRunner::class)
class SectionOutsideFlowTest {
    /**
     * Started while the class is constructed, which JUnit 4 does once per test method, so each
     * test gets its own server; tearDown stops it.
     */
    private val server = StubServer().start()
    private lateinit var main: Main

    @Before
    fun setUp() {
        // Reuses the current service, or creates and registers one under the default service name,
        // and in either case aims its url at this server.
        val manager = AppContainer.getInstance().serviceManager
        (manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }).url = server.url
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        // Both items have Type 1 and carry an id and title, which articles() later reads back as
        // "w1" and "w2".
        feeds["world"] = listOf("w1" to "Rain returns", "w2" to "Bridge reopens").map { (id, title) ->
            JsonParser.parseString("""{"Id":"$id","Type":1,"Data":{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}}""").asJsonObject
        }.toMutableList()
        // The seeding above comes before startMain so the app finds the feed when it first asks.
        main = startMain().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        idle(); pastOnboarding(main)
        idle()
    }

    @After
    fun tearDown() = server.stop()

    /** The section screen the route opened on [router], once its feed has loaded. */
    private fun openSection(router: RouterFragment, id: String, route: (HomeFeedSection) -> Unit): HomeFeedFragment {
        route(HomeFeedSection(id))
        idle()
        // It opens in a flow router of its own, whose article preview controller it shares.
        val section = (router.topFragment as FlowRouterFragment).topFragment as HomeFeedFragment
        // Polls every 20 ms for up to five seconds. If the deadline passes first, the loop ends
        // without failing and the later assertions decide the result.
        val deadline = System.currentTimeMillis() + 5_000
        while (!section.interest.endReached && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        idle()
        return section
    }

    /**
     * Items that are not ArticleFeedItem are dropped, so only article ids remain, in adapter
     * order.
     */
    private fun articles(section: HomeFeedFragment) = section.adapter.items.map { it.item }.filterIsInstance<ArticleFeedItem>().map { it.article.articleId }

    @Test
    fun theArticleDetailsSectionLinkOpensTheSectionOnTheDialogRouter() {
        val routes = main.navigationController
        val section = openSection(main.dialogRouterFragment, "world") { routes.openSection(main.dialogRouterFragment, it) }

        assertEquals(listOf("w1", "w2"), articles(section))
        // The articles must have come from the server's feeds/world path.
        assertTrue(server.calls.any { it.path == "feeds/world" })
    }

    @Test
    fun aSearchResultsSectionTheServerHasNothingForOpensOnTheMainRouterEmpty() {
        val routes = main.navigationController
        val section = openSection(main.routerFragment, "sports") { routes.openHomeFeedSection(main.routerFragment, it) }

        // No feed is seeded for "sports", so the section must still reach its end, with no
        // articles.
        assertTrue(section.interest.endReached)
        assertEquals(emptyList<String>(), articles(section))
    }
}
