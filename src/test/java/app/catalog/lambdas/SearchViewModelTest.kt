/*
 * Runs SearchViewModel against a StubServer catalog of 20 titles, Daily 1 to Daily 20, and checks
 * that the first page of a search holds 18 of them. The service is the manager's current one, or a
 * new offline one that is added. It is pointed at the server and loaded through CatalogManager
 * before the view model is built.
 */
package app.catalog.lambdas

import android.os.Looper
import app.account.Resource
import app.di4.AppContainer
import catalog.PublicationCatalogApi
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.CatalogArea

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aFullFirstPageOf18TitlesIsMarkedAsHavingMorePages() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        service.url = server.url
        (1..20).forEach {
            // %02d pads the number, so the ids run from c101 to c120 and the numeric ids from 101
            // to 120.
            CatalogArea.titles(server).add(CatalogArea.Title(100 + it, "c1%02d".format(it), "Daily $it", "daily$it", issueDates = listOf("2024-06-10")))
        }
        CatalogManager(service, false).load()
        val vm = SearchViewModel()
        // The query stream subscribes on an io thread; a query sent before that is not heard.
        Thread.sleep(500)

        vm.search("Daily", PublicationCatalogApi.Sorting.Relevance)

        // Polls for up to ten seconds. Each round idles the main looper, so values posted from the
        // background search reach resultsLiveData.
        val end = System.currentTimeMillis() + 10_000
        while (vm.resultsLiveData.value !is Resource.SuccessResource && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The cast fails if the deadline passed before a success arrived.
        val result = vm.resultsLiveData.value as Resource.SuccessResource
        assertEquals(18, result.data.newspapers.getData()?.size)
        // The success's flag says whether more pages may follow (a full page of 18).
        assertTrue(result.fromCache)
    }
}
