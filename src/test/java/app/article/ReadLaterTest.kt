/*
 * Checks that toggling read-later on an article adds it to, and then removes it from, the server's
 * "readlater" collection and the article's own collections, and calls the redraw callback once per
 * toggle.
 */
package app.article

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import issue.layout.Article
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.CollectionsArea

@RunWith(RobolectricTestRunner::class)
class ReadLaterTest {
    /**
     * JUnit makes a new test instance for each test, so each gets its own started server, which
     * `tearDown` stops.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun readLaterSavesTheArticleOnTheServerAndASecondTapTakesItOut() {
        val service = Service().also { it.url = server.url }
        val article = Article().apply { articleId = "a1" }
        var redrawn = 0
        fun toggle() {
            // The observer waits in 20 ms steps and idles the main looper between them, so results
            // posted to the main thread can arrive; it then requires completion.
            toggleReadLater(service, article) { redrawn++ }.test().apply { while (!await(20, java.util.concurrent.TimeUnit.MILLISECONDS)) { ShadowLooper.idleMainLooper() } }.assertComplete()
        }

        toggle()
        assertEquals(listOf("readlater"), CollectionsArea.memberships(server, "")["a1"])
        assertEquals(listOf("readlater"), article.collections.toList())

        toggle()
        // After the second toggle the server keeps no membership entry at all for "a1", rather
        // than an empty list.
        assertEquals(null, CollectionsArea.memberships(server, "")["a1"])
        assertEquals(emptyList<String>(), article.collections.toList())
        // One redraw for each of the two toggles.
        assertEquals(2, redrawn)
    }
}
