/*
 * Checks that loading the catalog for a service stores the server's titles, so the network client
 * can then find a newspaper locally by service and code.
 */
package app.data

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea

@RunWith(RobolectricTestRunner::class)
class NewspaperDaoTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun catalogUpdateStoresTheServersTitlesForTheLocalLookups() {
        val manager = AppContainer.getInstance().serviceManager
        // The service is registered with the manager, and its url points at the local server.
        val service = Service().also { it.name = "stub"; it.serviceId = 7; it.isOffline = true; it.url = server.url; manager.addService(it) }
        // The server's catalog holds one title with code c001, which the lookup below uses.
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily"))

        // The load stores the server's titles in the newspapers table, which has every column its insert names.
        CatalogManager(service, false).load()

        // The lookup is by service and code. A missing row gives null, so the title check fails.
        val stored = AppContainer.getInstance().getNetworkClient().findNewspaper(service, "c001")
        assertEquals("Daily News", stored?.title)
    }
}
