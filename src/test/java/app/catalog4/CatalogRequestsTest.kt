/*
 * Lists the bundles on sale through CatalogRequests against a StubServer holding one bundle of two
 * titles. It also checks that the account owns no bundle.
 */
package app.catalog4

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.BundlesArea

@RunWith(RobolectricTestRunner::class)
class CatalogRequestsTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theBundlesOnSaleAreListedWithTheirTitlesAndAnAccountWithoutBundlesHoldsNone() {
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(11, "News Pack", listOf("c001", "c002")))
        val service = Service().also { it.setName("zubete-1"); it.serviceId = 5; it.url = server.url }

        @Suppress("UNCHECKED_CAST")
        val bundles = CatalogRequests.loadSubscriptions(service).blockingGet() as List<Bundle>

        assertEquals(listOf("News Pack"), bundles.map { it.title })
        // The bundle's title ids come back in the order the server holds them.
        assertEquals(listOf("c001", "c002"), bundles.single().extraCids)
        assertEquals(1, bundles.single().periodCount)
        // With no owned bundle, the same service gets an empty list, not an error.
        assertTrue(CatalogRequests.loadUserBundles(service).blockingGet().isEmpty())
    }
}
