package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.touch
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.ItemListDialog
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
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

/** The reader's comment tool opens the article's thread: comments are posted (dated as posted), voted on and deleted by their writer there; an empty one cannot be sent. */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentsThreadTest {
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns")
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun twoPostedCommentsAndAVoteShowInTheThreadAndAnEmptyCommentCannotBeSent() {
        app.otherReaderComments("a1", "First!")
        val thread = openThread()
        val list = thread.commentsList
        app.until { "First!" in texts(list) }

        // The other reader's comment gets the reader's vote, and its count shows.
        tap(list.getChildAt(1).findViewById(R.id.ll_vote_up))
        fun likes() = list.getChildAt(1).findViewById<TextView>(R.id.vote_up_count).text.toString()
        app.until { likes() == "1" }
        assertEquals("1", likes())
        assertTrue(app.server.calls.any { it.path == "social/vote" && it.param("id") == "a1/1" && it.param("vote") == "1" })

        // A new comment with no text cannot be posted; two with text are.
        val post = thread.postButton!!
        tap(post)
        assertTrue(thread.isAddCommentShowing())
        assertFalse(post.isEnabled)
        fun sent() = app.server.calls.filter { it.path == "articlecomments/PostComment" && it.header("Authorization") == "Bearer token-1" }.map { it.body }
        for (text in listOf("Heavy rain here too.", "Now it has stopped.")) {
            if (!thread.isAddCommentShowing()) tap(post)
            thread.addCommentView!!.commentText.text = text
            app.idle()
            tap(post)
            app.until { !thread.isAddCommentShowing() && list.adapter!!.itemCount == 2 + sent().size }
            // The new comment is the list's last row: the reader scrolls down to it (the thread reloads once it is sent).
            app.until { list.scrollToPosition(list.adapter!!.itemCount - 1); text in texts(list) }
            assertTrue(text in texts(list))
            // Its row dates it now, as it was posted.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.last { text in texts(it) }
            assertEquals(app.main.getString(R.string.minutes_ago, 0), row.findViewById<TextView>(R.id.post_date).text.toString())
        }
        assertEquals(2, sent().size)
        assertTrue(sent()[0].contains("Heavy rain here too.") && sent()[1].contains("Now it has stopped."))
        assertEquals(listOf("First!", "Heavy rain here too.", "Now it has stopped."), thread.commentsThread!!.posts.map { it!!.text })
    }

    @Test
    fun theReadersLoadedAndJustPostedCommentsAreDeletedFromTheirMenuAndNoKeepsOne() {
        app.call("token-1", "articlecomments/PostComment", """{"article_id":"a1","text":"Mine from before."}""")
        val thread = openThread()
        val list = thread.commentsList
        app.until { "Mine from before." in texts(list) }
        touch(thread.postButton!!)
        thread.addCommentView!!.commentText.setText("Just now.")
        app.idle()
        touch(thread.postButton!!)
        // Once sent, the thread reloads: the new comment holds the id the server gave it.
        app.until { "Just now." in texts(list) && thread.commentsThread!!.posts.all { it!!.id != null } }

        // "No" keeps the comment; "Yes" deletes each: gone from the thread, and deleted on the server.
        deleteFromMenu(list, "Mine from before.", DialogInterface.BUTTON_NEGATIVE)
        assertTrue("Mine from before." in texts(list))
        assertTrue(app.server.calls.none { it.path == "articlecomments/DeleteComment" })
        for (text in listOf("Mine from before.", "Just now.")) {
            deleteFromMenu(list, text, DialogInterface.BUTTON_POSITIVE)
            app.until { text !in texts(list) }
            assertFalse(text in texts(list))
        }
        val posts = JsonParser.parseString(app.call("token-1", "articlecomments/GetArticleThread?articleid=a1")).asJsonObject["comments"].asJsonObject["Posts"].asJsonArray
        assertEquals(listOf(true, true), posts.map { it.asJsonObject["IsDeleted"].asBoolean })
    }

    @Test
    fun aTapOnACommentsVideoOpensTheVideoItself() {
        // The video's preview picture (a pixel) comes in the attachment, so its thumbnail shows once loaded.
        val preview = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        app.otherReaderComments("a1", "Watch this", """[{"ArtifactId":5,"PreviewUrl":"$preview","PreviewMeta":{"Width":640,"Height":360},
            "VideoMeta":{"VideoId":"https://vimeo.com/123","VideoMetaType":"vimeo","VideoUrl":"https://vimeo.com/123"}}]""")
        val list = openThread().commentsList
        app.until { "Watch this" in texts(list) }
        val videos = app.rows(list).first { "Watch this" in texts(it) }.findViewById<ViewGroup>(R.id.comment_videos)
        val thumbnail = (videos.getChildAt(0) as ViewGroup).getChildAt(0).findViewById<View>(R.id.image)
        app.until { thumbnail.isShown && thumbnail.height > 0 }
        while (shadowOf(app.main.application).nextStartedActivity != null) Unit
        tap(thumbnail)
        // The device's viewer is asked for the video's own link, not its preview picture.
        assertEquals("https://vimeo.com/123", shadowOf(app.main.application).nextStartedActivity?.data?.toString())
    }

    /** A finger on the row of the comment [text]: its menu, "Delete comment", then the confirmation's [answer]. */
    private fun deleteFromMenu(list: RecyclerView, text: String, answer: Int) {
        touch(app.rows(list).first { text in texts(it) }.findViewById(R.id.context_menu))
        val menu = (ShadowDialog.getLatestDialog() as ItemListDialog).listView
        touch((0 until menu.childCount).map { menu.getChildAt(it) }.single { "Delete comment" in texts(it) })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        touch((ShadowDialog.getLatestDialog() as AlertDialog).getButton(answer))
    }

    /** Rain returns opened from Home, a finger on its comment tool: the thread that shows. */
    private fun openThread(): CommentsThreadView {
        val reader = app.openFromHome("Rain returns")
        touch(reader.contentBinding.articleTools.findViewById(R.id.tools_comment_icon))
        app.until { app.find(CommentsFragment::class.java)?.view != null }
        return app.find(CommentsFragment::class.java)!!.requireView() as CommentsThreadView
    }
}
