/*
 * Checks that the reader's bookmark tool follows whichever article is on screen. The setup signs
 * in, which is deferred until Main shows, and holds two articles in the feed Home lists. The test
 * then opens the first from Home, bookmarks it, pages to the second and bookmarks it, then taps
 * again to remove it. Each step is checked twice: in the server's collection memberships and in
 * the resource the bookmark icon was drawn from.
 */
package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import android.widget.ImageView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The reader's tools are bound from its first page on: the bookmark saves the article shown, or takes it out. */
@RunWith(RobolectricTestRunner::class)
class ArticleToolsTest {
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns", "a2" to "Floods recede")
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun theBookmarkSavesTheArticleOfEachPageAndASecondTapTakesItOut() {
        val reader = app.openFromHome("Rain returns")
        val tools = reader.contentBinding.articleTools
        val bookmark = tools.findViewById<ImageView>(R.id.tools_bookmark_icon)
        // The icon's state is read as the resource id its drawable was created from.
        fun icon() = shadowOf(bookmark.drawable).createdFromResId
        val saved = app.saved()

        tap(bookmark)
        app.until { saved["a1"] != null }
        // A bookmark puts the article in exactly one collection, "readlater".
        assertEquals(listOf("readlater"), saved["a1"])
        app.until { icon() == R.drawable.ic_bookmark_filled }
        assertEquals(R.drawable.ic_bookmark_filled, icon())

        // The next page's article gets the tools.
        tap(reader.contentBinding.bNext)
        app.until { reader.viewModel.article.articleId == "a2" }
        // The extra idle lets the tools bind to a2 before its still-unsaved icon is checked.
        app.idle()
        assertEquals(R.drawable.ic_bookmark, icon())
        tap(bookmark)
        app.until { saved["a2"] != null }
        assertEquals(listOf("readlater"), saved["a2"])

        // A saved article is taken out.
        tap(bookmark)
        // A removed article may have no entry or an empty one; both count as taken out.
        app.until { saved["a2"].isNullOrEmpty() }
        assertEquals(emptyList<String>(), saved["a2"].orEmpty())
        app.until { icon() == R.drawable.ic_bookmark }
        assertEquals(R.drawable.ic_bookmark, icon())
    }
}
