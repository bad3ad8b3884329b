/*
 * Checks, with Robolectric and a local StubServer, that a comment posted through
 * ArticleCommentsLoader ends the thread it returns and is still there when the thread is loaded
 * again from the server.
 */
package app.comments2

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import issue.layout.Article
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea

@RunWith(RobolectricTestRunner::class)
class CommentPostTest {

    @Test
    fun aPostedCommentIsSentThroughTheQueueAndListedInTheThread() {
        val server = StubServer().start()
        try {
            // The held account's JSON fields get an AccountNumber of 7 before any request is made.
            AccountsArea.add(server, "token-1", "reader@example.com", "secret1").fields.addProperty("AccountNumber", 7)
            val serviceManager = AppContainer.peekInstance().serviceManager
            // Registering the service lets the loader, which holds the same serviceManager, reach
            // it by its id and token.
            val service = Service().apply { name = "stub"; serviceId = 1; isOffline = true; url = server.url; token = "token-1" }
            serviceManager.addService(service)
            val loader = ArticleCommentsLoader(serviceManager)
            val article = Article().apply { articleId = "a1" }

            // The thread is loaded first because postComment is given it and returns it with the
            // new post at its end.
            val thread = loader.loadComments(service, article).blockingGet()
            val posted = loader.postComment(service, false, null, "hello", ArrayList(), thread).blockingGet()
            assertEquals("hello", posted.posts.last()!!.text)

            // A second load reads the server's copy, so one post here shows the comment was stored
            // rather than only added locally.
            val reloaded = loader.loadComments(service, article).blockingGet()
            assertEquals(1, reloaded.postsCount)
            assertEquals("hello", reloaded.posts[0]!!.text)
        } finally {
            server.stop()
        }
    }
}
