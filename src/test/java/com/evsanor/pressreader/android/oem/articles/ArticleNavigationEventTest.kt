package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

/** The reader logs an article navigation event (the shipped analytics' "storiesNavigation" line) for each move to another article, none for the article shown as it opens. */
@RunWith(RobolectricTestRunner::class)
class ArticleNavigationEventTest {
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns", "a2" to "Floods recede", "a3" to "Roads reopen")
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
    fun eachMoveToTheNextOrPreviousArticleIsLoggedAndShowingOneIsNot() {
        Timber.plant(analytics)
        val reader = app.openFromHome("Rain returns")
        app.idle()
        // The article is opened: no move.
        assertEquals(listOf("storiesNavigation open "), logged)

        tap(reader.contentBinding.bNext)
        app.until { reader.viewModel.article.articleId == "a2" && logged.size == 2 }
        tap(reader.contentBinding.bNext)
        app.until { reader.viewModel.article.articleId == "a3" && logged.size == 3 }
        tap(reader.contentBinding.bPrevious)
        app.until { reader.viewModel.article.articleId == "a2" && logged.size == 4 }
        app.idle()
        assertEquals(listOf("open ", "navigate next", "navigate next", "navigate previous"), logged.map { it.removePrefix("storiesNavigation ") })
    }
}
