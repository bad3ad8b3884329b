package com.evsanor.pressreader.android.oem.articles

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.pressreader.android.oem.touch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import timber.log.Timber

/**
 * The reader logs an article navigation event (the shipped analytics' "storiesNavigation" line) for each move to another article, none for the article shown as it opens.
 * The reader covers Home beneath it; its article starts below its toolbar, which names the shown article's source once.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleNavigationEventTest {
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns")
        holdArticles("latest-news", "a2" to "Floods recede", source = "Evening Post")
        // An article whose source has no name: the toolbar names none.
        holdArticles("latest-news", "a3" to "Roads reopen", source = "")
    }

    /** The lines the analytics log. */
    private val logged = ArrayList<String>()
    private val analytics = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (tag == "Analytics" && message.startsWith("storiesNavigation")) logged += message
        }
    }

    @After
    fun tearDown() {
        Timber.uproot(analytics)
        app.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eachMoveToTheNextOrPreviousArticleIsLoggedAndShowingOneIsNot() {
        Timber.plant(analytics)
        val reader = app.openFromHome("Rain returns")
        app.idle()
        // The article is opened: no move.
        assertEquals(listOf("storiesNavigation open "), logged)
        // Each pixel of the reader is its own (none of Home's shows through), and its title is below its toolbar.
        val root = reader.requireView()
        val drawn = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        assertTrue((0 until drawn.height step 4).all { y -> (0 until drawn.width step 4).all { x -> drawn.getPixel(x, y) ushr 24 == 0xFF } })
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        val article = ArrayList<View>().also { reader.contentBinding.pager.findViewsWithText(it, "Rain returns", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(article.isNotEmpty() && article.all { top(it) >= top(reader.contentBinding.toolbar) + reader.contentBinding.toolbar.height })
        val toolbar = reader.contentBinding.toolbar
        assertEquals(listOf("Daily News"), texts(toolbar))
        assertTrue(ArrayList<View>().also { toolbar.findViewsWithText(it, "Daily News", View.FIND_VIEWS_WITH_TEXT) }.single().width > 0)

        touch(reader.contentBinding.bNext)
        app.until { reader.viewModel.article.articleId == "a2" && logged.size == 2 }
        assertEquals(listOf("Evening Post"), texts(toolbar))
        touch(reader.contentBinding.bNext)
        app.until { reader.viewModel.article.articleId == "a3" && logged.size == 3 }
        assertEquals(emptyList<String>(), texts(toolbar))
        touch(reader.contentBinding.bPrevious)
        app.until { reader.viewModel.article.articleId == "a2" && logged.size == 4 }
        app.idle()
        assertEquals(listOf("Evening Post"), texts(toolbar))
        assertEquals(listOf("open ", "navigate next", "navigate next", "navigate previous"), logged.map { it.removePrefix("storiesNavigation ") })
    }
}
