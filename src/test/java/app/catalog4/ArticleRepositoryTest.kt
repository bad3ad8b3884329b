/*
 * Checks that ArticleRepository.fetchArticle finds an article by id in the StubServer's feed data
 * and maps its id and title. The feed map is reached through FeedArea.KEY and gets one entry under
 * the world feed. That entry's Data object holds the article's fields.
 */
package app.catalog4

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
class ArticleRepositoryTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun anArticleIsFetchedByItsIdForTheReader() {
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        feeds["world"] = mutableListOf(JsonObject().apply { addProperty("Id", "a1"); addProperty("Type", 1)
            add("Data", JsonParser.parseString("""{"id":"a1","title":"Rain returns","issue":{"id":"ab1220261214"}}""")) })
        // The service only needs the server URL for this call.
        val service = Service().also { it.url = server.url }

        val article = ArticleRepository.fetchArticle(service, "a1").blockingGet()

        assertEquals("a1", article.articleId)
        // The title from the Data object comes back as the summary's text.
        assertEquals("Rain returns", article.getSummary(true).text)
    }
}
