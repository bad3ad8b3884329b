/*
 * Checks that a search feed source pointed at a stub server returns only the feed articles whose
 * titles contain the query. The test seeds the server's feed data and runs one search. It then
 * checks both the returned article ids and the query the server received.
 */
package app.feed

import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import app.search2.SearchQuery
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
class SearchFeedSourceTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun articleSearchListsTheServersArticlesMatchingTheQuery() {
        val manager = AppContainer.getInstance().serviceManager
        // Reuses the current service when there is one. Otherwise it registers a new offline
        // service, so there is always a service whose URL can point at the stub server.
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        service.url = server.url
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        // Three articles go under the "world" feed. Only "Rain returns" and "More rain" contain
        // the query in either case, so a1 and a3 are expected, in stored order.
        feeds["world"] = listOf("a1" to "Rain returns", "a2" to "Dry spell", "a3" to "More rain").map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}""")) }
        }.toMutableList()

        val items = SearchFeedSource(service, SearchQuery("rain")).loadItems().blockingFirst()

        assertEquals(listOf("a1", "a3"), items.map { (it as ArticleFeedItem).article.articleId })
        // The last call to v2/search must carry the query text as its Query parameter.
        assertEquals("rain", server.calls.last { it.path == "v2/search" }.param("Query"))
    }
}
