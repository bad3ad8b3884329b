/*
 * Tests ArticleCommentsLoader against a StubServer: loading an article's comment thread and voting
 * on a comment. setUp adds an account under token-1 and points the service at the server with that
 * token. postOnServer puts a comment on the server over plain HTTP. A vote returns counts, and a
 * later load reflects them. An article without comments gives an empty thread, and a vote on an
 * unknown comment id fails.
 */
package app.comments2

import app.seltanix.collections.CommentThreadAdapter
import com.evsanor.pressreader.android.core.Service
import app.di4.AppContainer
import issue.layout.Article
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ArticleCommentsLoaderTest {
    private lateinit var server: StubServer
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        // AccountNumber is added to the account's fields on top of the token, email and password
        // that AccountsArea.add stores.
        AccountsArea.add(server, "token-1", "reader@example.com", "secret1").fields.addProperty("AccountNumber", 7)
        service.url = server.url
        service.token = "token-1"
    }

    @After
    fun tearDown() = server.stop()

    /** Another reader's comment, posted straight to the server. */
    private fun postOnServer(articleId: String, text: String) {
        val connection = URL(server.url + "articlecomments/AddComment").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"; connection.doOutput = true
        // The form body is built by hand without escaping, so article ids and texts must hold no &
        // or = characters.
        connection.outputStream.use { it.write("article_id=$articleId&text=$text".toByteArray()) }
        assertEquals(HttpURLConnection.HTTP_OK, connection.responseCode)
    }

    @Test
    fun listsTheArticlesThreadAndVotesOnAComment() {
        postOnServer("a1", "first")
        val article = Article().apply { articleId = "a1" }
        val loader = ArticleCommentsLoader(AppContainer.peekInstance().serviceManager)

        // The thread is read through the service that carries token-1, though the comment was
        // posted with no token.
        val thread = loader.loadComments(service, article).blockingGet()
        assertEquals(1, thread.postsCount)
        val comment = thread.posts[0]!!
        assertEquals("first", comment.text)

        // The request with 1 and 0 comes back as the three counts 1, 0, 1, and a reload then shows
        // likeItVotes at 1.
        val counts = loader.voteOnComment(CommentThreadAdapter.CommentVoteRequest(comment, 1, 0), service, "a1").blockingGet()
        assertEquals(listOf(1, 0, 1), counts.toList())
        assertEquals(1, loader.loadComments(service, article).blockingGet().posts[0]!!.likeItVotes)
    }

    @Test
    fun anArticleWithoutCommentsHasAnEmptyThreadAndAVoteOnAMissingCommentFails() {
        val loader = ArticleCommentsLoader(AppContainer.peekInstance().serviceManager)
        val thread = loader.loadComments(service, Article().apply { articleId = "a2" }).blockingGet()
        assertEquals(0, thread.postsCount)
        assertTrue(thread.posts.isEmpty())

        // Id 99 matches no comment on the server, since nothing was posted for a2.
        val missing = app.article.Comment().apply { id = "99" }
        // test().await() blocks until the Single ends. assertError(Throwable) only needs it to
        // fail, whatever the error type.
        loader.voteOnComment(CommentThreadAdapter.CommentVoteRequest(missing, 1, 0), service, "a2").test().await().assertError(Throwable::class.java)
    }
}
