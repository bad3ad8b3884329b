/*
 * Tests DataProviderViewModel on an article's similar-stories screen. After a Load action, the
 * first state it emits holds a data provider. That provider lists the other articles of every
 * server feed holding the article, so the article itself is left out.
 */
package app.dataprovider

import app.article.json.ArticleJsonParser
import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.FeedArea

@RunWith(RobolectricTestRunner::class)
class DataProviderViewModelTest {
    private lateinit var server: StubServer

    /**
     * Every article is in the same issue, and only the id and title differ.
     */
    private fun article(id: String, title: String) =
        JsonParser.parseString("""{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}""").asJsonObject

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        // When there is no current service, one named with the app's default service name is
        // added. Either way its url points at the local server.
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun similarStoriesScreenListsTheOtherArticlesOfTheFeedsHoldingTheArticle() {
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        // The world feed holds three type-1 items, and each item's Data is an article's JSON.
        feeds["world"] = listOf("a1" to "Rain returns", "a2" to "Floods", "a3" to "Dry spell").map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1); add("Data", article(id, title)) }
        }.toMutableList()
        // The view model's source is article a1, so a1 should be missing from the list.
        val viewModel = DataProviderViewModel().apply { dataSource = ArticleJsonParser.parseArticle(article("a1", "Rain returns")) }

        var state: ViewState? = null
        // Unconfined runs the collector until it suspends, so it is waiting before Load is sent.
        // It keeps the first state the flow emits.
        CoroutineScope(Dispatchers.Unconfined).launch { state = viewModel.stateFlow.first() }
        viewModel.onAction(ViewAction.Load)
        val deadline = System.currentTimeMillis() + 5_000
        // The loop idles the main looper every 20 ms so that posted work runs, and gives up after
        // 5 seconds.
        while (state == null && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

        val feed = (state as ViewState.LoadedState).dataProvider
        val items = feed.loadItems().blockingFirst()
        // The feed holds three articles, and the source article a1 is left out, which leaves a2
        // and a3.
        assertEquals(listOf("a2", "a3"), items.map { (it as ArticleFeedItem).article.articleId })
        assertEquals(true, feed.loaded)
    }
}
