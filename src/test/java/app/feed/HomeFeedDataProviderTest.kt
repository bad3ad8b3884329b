/*
 * Checks that HomeFeedDataProvider loads the items the local StubServer holds under the homefeed
 * key, in their order, and is marked loaded afterwards.
 */
package app.feed

import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.FeedArea

@RunWith(RobolectricTestRunner::class)
class HomeFeedDataProviderTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun homeFeedShowsTheItemsTheServerHoldsForIt() {
        // The current service, or a new one if there is none, is pointed at the local server.
        val manager = AppContainer.getInstance().serviceManager
        (manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }).url = server.url
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        // Two type-1 items, and each item's Data is an article's JSON.
        feeds["homefeed"] = listOf("h1" to "Rain returns", "h2" to "Floods").map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}""")) }
        }.toMutableList()

        val feed = HomeFeedDataProvider(null)
        // blockingFirst waits for the first list of items the provider emits.
        val items = feed.loadItems().blockingFirst()

        assertEquals(listOf("h1", "h2"), items.map { (it as ArticleFeedItem).article.articleId })
        // After that first list, the provider reports itself as loaded.
        assertTrue(feed.loaded)
    }
}
