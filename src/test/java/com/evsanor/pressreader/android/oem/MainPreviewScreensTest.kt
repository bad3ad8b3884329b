package com.evsanor.pressreader.android.oem

import app.article2.ArticleCommentsFragment
import app.di4.AppContainer
import app.obdeto.BookmarksFragment
import app.obdeto.HomeFeedFragment
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article
import issue.layout.TextBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import splash.GdprViewer
import stubserver.StubServer

/** The article-preview screens (home feed section, bookmarks, article comments) open from Main's router. */
@RunWith(RobolectricTestRunner::class)
class MainPreviewScreensTest {
    private lateinit var server: StubServer
    private lateinit var main: Main

    @Before
    fun setUp() {
        server = StubServer().start()
        serviceAt(server)
        main = Robolectric.buildActivity(Main::class.java).setup().get()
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
    fun theArticleDetailsHomeFeedSectionAndBookmarksScreensOpen() {
        val routes = main.navigationController
        val article = Article().apply { articleId = "a1"; summaryLines = TextBlock("Rain returns") }
        // Article details open as a flow router of their own, which then hosts the flow screens.
        val details = open(main.routerFragment) { routes.openArticleDetails(main.routerFragment, article) } as ArticleCommentsFragment
        // A home feed section opens inside the flow router it was clicked in.
        assertEquals(HomeFeedFragment::class.java, open(details) { routes.openSection(details, HomeFeedSection("topnews")) }.javaClass)
        // Bookmarks (a signed-in reader's) open in a flow router in bookmarks mode.
        AppContainer.getInstance().serviceManager.getCurrentService()!!.userInfo = UserInfo().apply { userKey = "u1" }
        val flow = open(main.routerFragment) { routes.openBookmarks(main.routerFragment) } as FlowRouterFragment
        assertEquals(BookmarksFragment::class.java, flow.topFragment!!.javaClass)
    }
}
