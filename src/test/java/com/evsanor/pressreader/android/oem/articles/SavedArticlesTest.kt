/*
 * Checks that My library lists only this reader's saved articles. The setup signs in and holds
 * three Home articles. The test bookmarks the first two from the reader, waiting each time until
 * the server records the save. It also gives another account a saved third article directly on the
 * server. The library list must show its two headings and the two saved titles, in that order,
 * without the third. It must also be fetched under the signed-in account's user key.
 */
package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragments.LibraryFragment
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.AccountsArea

/** My library lists the articles the reader saved, and only those: not another reader's. */
@RunWith(RobolectricTestRunner::class)
class SavedArticlesTest {
    /**
     * signIn called inside prepare waits until Main shows; holdArticles runs at once.
     */
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns", "a2" to "Floods recede", "a3" to "Sunny spells")
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun myLibraryListsTheTwoSavedArticlesAndNotTheOneLeftUnsavedNorAnotherReaders() {
        val reader = app.openFromHome("Rain returns")
        val saved = app.saved()
        // The reader opens on a1; on the second pass the next button brings a2 before the bookmark
        // is tapped.
        for ((id, title) in listOf("a1" to "Rain returns", "a2" to "Floods recede")) {
            if (reader.viewModel.article.articleId != id) {
                tap(reader.contentBinding.bNext)
                app.until { title in texts(reader.view) }
            }
            tap(reader.contentBinding.articleTools.findViewById(R.id.tools_bookmark_icon))
            app.until { saved[id] != null }
        }

        // Another reader saved the third article.
        AccountsArea.add(app.server, "token-2", "ann@example.com", "secret2")
        // The save is written straight into the other account's memberships on the server, with no
        // app involved.
        app.saved("token-2")["a3"] = listOf("readlater")

        app.tab("My library")
        app.until { app.main.routerFragment.topFragment is LibraryFragment }
        val list = (app.main.routerFragment.topFragment as LibraryFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Five items: the two headings, the two saved articles and one more whose title is missing
        // or empty, which the final filter drops.
        app.until { list.adapter!!.itemCount == 5 }
        // The reader scrolls down the list, reading each row's title.
        val titles = (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            app.idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.title)?.text?.toString()
        }
        // The third article is absent even though another account saved it.
        assertEquals(listOf("My downloads", "Saved articles", "Rain returns", "Floods recede"), titles.filter { it.isNotEmpty() })
        // The list was asked for under the reader's own user key.
        val key = AccountsArea.accounts(app.server).getValue("token-1").fields.get("userKey").asString
        // The request asks for the "readlater" collection's items under this reader's own key.
        assertTrue(app.server.calls.any { it.path == "users/$key/collections/readlater/items" })
    }
}
