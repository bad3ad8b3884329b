package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import android.widget.TextView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The reader's more menu opens the article's comments: each shows when it was posted, and an empty one cannot be sent. */
@RunWith(RobolectricTestRunner::class)
class ArticleMenuCommentsTest {
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns", "a2" to "Floods recede")
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun eachArticlesCommentsOpenFromTheMenuWithTheirTimeAndTheReadersCommentIsPosted() {
        app.otherReaderComments("a1", "First!")
        app.otherReaderComments("a2", "Still flooded here.")
        val reader = app.openFromHome("Rain returns")

        for ((id, title, theirs) in listOf(Triple("a1", "Rain returns", "First!"), Triple("a2", "Floods recede", "Still flooded here."))) {
            if (reader.viewModel.article.articleId != id) {
                tap(reader.contentBinding.bNext)
                app.until { title in texts(reader.view) }
            }
            app.moreMenu(reader, "Comments")
            val thread = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as CommentsThreadView
            val list = thread.commentsList
            app.until { theirs in texts(list) }
            // The comment shows how long ago it was posted, not the start of 1970.
            assertEquals("0 minutes ago", list.getChildAt(1).findViewById<TextView>(R.id.post_date).text.toString())

            // A comment with no text cannot be posted; one with text is.
            val post = thread.postButton!!
            tap(post)
            assertTrue(thread.isAddCommentShowing())
            assertFalse(post.isEnabled)
            thread.addCommentView!!.commentText.setText("Mine on $title")
            app.idle()
            tap(post)
            app.until { !thread.isAddCommentShowing() && list.adapter!!.itemCount == 3 }
            // The new comment is the list's last row: the reader scrolls down to it.
            list.scrollToPosition(2)
            app.until { "Mine on $title" in texts(list) }
            assertTrue("Mine on $title" in texts(list))
            assertTrue(app.server.calls.any { it.path == "articlecomments/PostComment" && it.body.contains("\"$id\"") && it.body.contains("Mine on $title") })
            tap(thread.backButton)
        }
    }
}
