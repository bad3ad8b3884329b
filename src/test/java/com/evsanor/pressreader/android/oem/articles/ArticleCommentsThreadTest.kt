package com.evsanor.pressreader.android.oem.articles

import android.view.View
import android.widget.TextView
import app.comments.ui.CommentsFragment
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.AccountsArea
import java.net.HttpURLConnection
import java.net.URL

/** The reader's comment tool opens the article's thread: comments are posted and voted on there; an empty one cannot be sent. */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentsThreadTest {
    private val app = ArticleScreens()

    @After
    fun tearDown() = app.stop()

    /** Another reader (account 8) comments on [articleId] through the server's API. */
    private fun otherReaderComments(articleId: String, text: String) {
        AccountsArea.add(app.server, "token-2", "ann@example.com", "secret2").fields.addProperty("AccountNumber", 8)
        val c = URL(app.server.url + "articlecomments/PostComment").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer token-2")
        c.outputStream.use { it.write("""{"article_id":"$articleId","text":"$text"}""".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    @Test
    fun twoPostedCommentsAndAVoteShowInTheThreadAndAnEmptyCommentCannotBeSent() {
        app.signIn()
        app.holdArticles("topnews", "a1" to "Rain returns")
        otherReaderComments("a1", "First!")
        val reader = app.openArticle(app.openSection("topnews"), "Rain returns")
        reader.contentBinding.articleTools.findViewById<View>(R.id.tools_comment_icon).performClick()
        app.until { app.find(CommentsFragment::class.java)?.view != null }
        val thread = app.find(CommentsFragment::class.java)!!.requireView() as CommentsThreadView
        val list = thread.commentsList
        app.until { "First!" in texts(list) }

        // The other reader's comment gets the reader's vote, and its count shows.
        list.getChildAt(1).findViewById<View>(R.id.ll_vote_up).performClick()
        fun likes() = list.getChildAt(1).findViewById<TextView>(R.id.vote_up_count).text.toString()
        app.until { likes() == "1" }
        assertEquals("1", likes())
        assertTrue(app.server.calls.any { it.path == "social/vote" && it.param("id") == "a1/1" && it.param("vote") == "1" })

        // A new comment with no text cannot be posted; two with text are.
        val post = thread.postButton!!
        post.performClick()
        app.idle()
        assertTrue(thread.isAddCommentShowing())
        assertFalse(post.isEnabled)
        fun sent() = app.server.calls.filter { it.path == "articlecomments/PostComment" && it.header("Authorization") == "Bearer token-1" }.map { it.body }
        for (text in listOf("Heavy rain here too.", "Now it has stopped.")) {
            if (!thread.isAddCommentShowing()) post.performClick()
            thread.addCommentView!!.commentText.text = text
            app.idle()
            post.performClick()
            app.until { !thread.isAddCommentShowing() && list.adapter!!.itemCount == 2 + sent().size }
            // The new comment is the list's last row: the reader scrolls down to it.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            app.until { text in texts(list) }
            assertTrue(text in texts(list))
        }
        assertEquals(2, sent().size)
        assertTrue(sent()[0].contains("Heavy rain here too.") && sent()[1].contains("Now it has stopped."))
        assertEquals(listOf("First!", "Heavy rain here too.", "Now it has stopped."), thread.commentsThread!!.posts.map { it!!.text })
    }
}
