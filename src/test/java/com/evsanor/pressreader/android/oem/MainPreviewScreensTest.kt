package com.evsanor.pressreader.android.oem

import app.article2.ArticleCommentsFragment
import app.obdeto.HomeFeedFragment
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article
import issue.layout.TextBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splash.GdprViewer
import stubserver.StubServer

/** The article-preview screens (home feed section, article comments) open from Main's router. */
@RunWith(RobolectricTestRunner::class)
class MainPreviewScreensTest {
    private lateinit var server: StubServer
    private lateinit var main: Main

    @Before
    fun setUp() {
        server = StubServer().start()
        serviceAt(server)
        main = startMain().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        idle()
    }

    @After
    fun tearDown() = server.stop()

    /** Open a screen on a router as the code does, and return the screen on top. */
    private fun open(on: RouterFragment, route: () -> Unit): Fragment { route(); idle(); return on.topFragment!! }

    @Test
    fun theArticleDetailsAndHomeFeedSectionScreensOpen() {
        val routes = main.navigationController
        val article = Article().apply { articleId = "a1"; summaryLines = TextBlock("Rain returns") }
        // Article details open as a flow router of their own, which then hosts the flow screens.
        val details = open(main.routerFragment) { routes.openArticleDetails(main.routerFragment, article) } as ArticleCommentsFragment
        // A home feed section opens inside the flow router it was clicked in.
        assertEquals(HomeFeedFragment::class.java, open(details) { routes.openSection(details, HomeFeedSection("topnews")) }.javaClass)
    }
}
