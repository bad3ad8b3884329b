/*
 * Tests how PriteTecViewModel groups catalog titles into its follow list. Each test inserts rows
 * into the newspapers table, gives the service's catalog matching publications, then loads the
 * list. The list is flattened to header and publication titles. setUp empties the table first, so
 * rows from an earlier test cannot leak in.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pritetec

import android.content.ContentValues
import android.os.Looper
import app.account.ContextResources
import app.account.Resource
import app.catalog6.CatalogRegistry
import app.cells.CellInfo
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PriteTecViewModelTest {
    private lateinit var service: Service

    @Before
    fun setUp() {
        val manager = AppContainer.getInstance().serviceManager
        // Reuses the current service, or registers an offline stub with id 1 so the rows and the
        // catalog have a service to belong to.
        service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        AppContainer.getInstance().databaseProvider.getDatabase()!!.delete("newspapers", null, null)
    }

    /** A title of the service's catalog, as a catalog update leaves it in the local store. */
    private fun title(cid: String, name: String, favorite: Boolean) {
        AppContainer.getInstance().databaseProvider.getDatabase()!!.insert("newspapers", null, ContentValues().apply {
            put("service_id", service.serviceId); put("cid", cid); put("title", name); put("title_is_favorite", if (favorite) 1 else 0)
            put("parent_cid", cid); put("country_iso_code", "us"); put("language", "English"); put("language_iso", "en")
        })
    }

    private fun followList(): List<String?>? {
        val vm = PriteTecViewModel(ContextResources(RuntimeEnvironment.getApplication()))
        vm.loadFollowing()
        // Polls for up to ten seconds, draining the main looper each round, because the result may
        // be posted from another thread.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            (vm.resultLiveData.value as? Resource.SuccessResource)?.let { loaded ->
                return loaded.data.map { (it as? CellInfo.Header)?.title ?: (it as CellInfo.Newspaper).publication.title }
            }
            Thread.sleep(20)
        }
        // Null when no success arrives in time, which fails the equality checks.
        return null
    }

    @Test
    fun followListPutsFollowedChannelsFirstThenOtherSources() {
        title("c001", "Daily", favorite = false)
        title("c002", "Weekly", favorite = true)
        CatalogRegistry.getOrCreateCatalog(service, false).setPublications(listOf(Publication().apply { cid = "c001" }, Publication().apply { cid = "c002" }))

        // "Weekly" has its favorite flag set to 1, so it goes under Following and "Daily" under
        // Other sources.
        assertEquals(listOf("Following", "Weekly", "Other sources", "Daily"), followList())
    }

    @Test
    fun withNothingFollowedTheCatalogIsListedAsPlainSources() {
        title("c001", "Daily", favorite = false)
        CatalogRegistry.getOrCreateCatalog(service, false).setPublications(listOf(Publication().apply { cid = "c001" }))

        // With no favorite, a single Sources header is used.
        assertEquals(listOf("Sources", "Daily"), followList())
    }
}
