/*
 * Checks that ProfileFeedSource loads a profile's feed from the local StubServer. After reset, a
 * second loadAndRefresh holds the first page once, not twice.
 */
package app.feed

import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import app.profile.UserProfile
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.FeedArea

@RunWith(RobolectricTestRunner::class)
class ProfileFeedSourceTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aRefreshedProfileFeedHoldsItsFirstPageOnce() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        service.url = server.url
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        // The feed key joins profile: with the profile id p1 that the source is built with.
        feeds["profile:p1"] = listOf("a1" to "Rain returns", "a2" to "Floods").map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}""")) }
        }.toMutableList()

        val feed = ProfileFeedSource(service, UserProfile("p1", null))
        // blockingLast waits until the load has finished.
        feed.loadAndRefresh().blockingLast()
        // A refresh starts the feed over from its first page.
        feed.reset()
        // The feed is loaded again after the reset, from its first page.
        feed.loadAndRefresh().blockingLast()

        // Two ids and not four: the second load replaced the first page instead of adding it
        // again.
        assertEquals(listOf("a1", "a2"), feed.getResults().map { (it as ArticleFeedItem).article.articleId })
    }
}
