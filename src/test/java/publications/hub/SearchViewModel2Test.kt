/*
 * Exercises SearchViewModel2, taken from the app component's search factory, against a StubServer.
 * One test searches interests served by the stub's catalog area. The other covers rules that need
 * no server: an empty book query, empty results mapped to an error, and history rows trimmed ahead
 * of catalog suggestions. Unlike the details test, await here throws after ten seconds, so a
 * missing value fails the test.
 */
package publications.hub

import android.os.Looper
import app.account.Resource
import app.books3.InterestsRepository
import app.catalog6.SuggestionItem
import app.di.AppInitializer
import app.di4.AppContainer
import app.search2.SearchHistoryItem
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.CatalogArea

@RunWith(RobolectricTestRunner::class)
class SearchViewModel2Test {
    private lateinit var server: StubServer
    private lateinit var service: Service
    private lateinit var vm: SearchViewModel2

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        service.url = server.url
        vm = AppInitializer.getComponent()!!.searchFactory.get() as SearchViewModel2
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Idles the main looper and polls every 20 ms until read returns non-null. The result type is
     * non-null because a timeout throws instead of returning.
     */
    private fun <T> await(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun searchingInterestsShowsTheServersMatchingTags() {
        // The stub matches the query against this title's tags. "sport" matches Sport and
        // Motorsport but not Politics, regardless of case and inside longer words, in tag order.
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily", "daily", tags = listOf("Sport", "Politics", "Motorsport")))
        // The repository is replaced with one bound to the stub's service before the search runs.
        vm.interestsRepository = InterestsRepository(service)

        vm.searchInterests("sport")

        val found = await { vm.interestsState.value as? Resource.SuccessResource }
        assertEquals(listOf("Sport", "Motorsport"), found.data.map { it.name })
        // The query reaches the server unchanged, as the query parameter of the last tags/search
        // call.
        assertEquals("sport", server.calls.last { it.path.endsWith("tags/search") }.param("query"))
    }

    @Test
    fun emptySearchesAndSuggestionRules() {
        // An empty book query clears the results without asking the server.
        vm.searchBooks("")
        assertTrue(vm.bookResultsState.value is Resource.EmptyResource)
        // Checks that no request path containing "book", in any case, was made.
        assertTrue(server.calls.none { it.path.contains("book", true) })

        // Results with nothing found read as the "no results" error naming the query.
        vm.searchRepository.currentQuery = "zzz"
        // The query named in the error comes from searchRepository.currentQuery, not from an
        // argument.
        val none = vm.mapSearchState(Resource.SuccessResource(emptyList<Any>(), false))
        assertTrue(none is Resource.ErrorResource && none.message!!.contains("zzz"))
        // A loading state that already carries data maps to SuccessResource.
        assertTrue(vm.mapSearchState(Resource.LoadingResource(listOf(1))) is Resource.SuccessResource)

        // On a phone the history is cut to 4 rows when catalog suggestions follow it.
        vm.suggestionsState.value = Resource.SuccessResource((1..6).map { SearchHistoryItem("q$it") }, false)
        vm.searchRepository.categoryResults.value = Resource.SuccessResource(listOf(SuggestionItem.StorySuggestionItem("x")), false)
        // Only HistoryItem rows are counted, since the suggestion rows follow them in the built
        // list.
        val rows = vm.buildSuggestionItems().getData()!!
        assertEquals(4, rows.count { it is SuggestionItem.HistoryItem })
    }
}
