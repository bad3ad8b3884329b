/*
 * Checks how the hotspot manager reads the hotspot status from a stub server and what it
 * publishes. Setup registers a service on the server, puts it first among the reachable services,
 * then takes the app's manager. Each test fills the server's status map and calls
 * fetchHotspotStatus. It then checks currentStatus, geoFenceEnabled, and the values of the result
 * and status subjects.
 */
package app.mirovik

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.HotspotArea

@RunWith(RobolectricTestRunner::class)
class HotspotManagerTest {
    private lateinit var server: StubServer
    private lateinit var manager: HotspotManager

    @Before
    fun setUp() {
        server = StubServer().start()
        val service = Service().apply { name = "stub"; url = server.url }
        val app = AppContainer.peekInstance()
        app.serviceManager.addService(service)
        // reachableServices is locked while the service goes to index 0, so it comes before any
        // service already listed.
        synchronized(app.coreService.reachableServices) { app.coreService.reachableServices.add(0, service) }
        manager = app.mirovikController
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun fetchesTheSponsoredHotspotTheReaderIsIn() {
        HotspotArea.status(server).putAll(mapOf("status" to "1", "location-id" to "cafe-7",
            "name" to "Cafe Seven", "category" to "coffee", "mirovik-enabled" to "1"))
        // Subscribed before the fetch so the fetch's result is recorded.
        val results = manager.resultSubject.test()

        manager.fetchHotspotStatus(true)

        assertTrue(manager.currentStatus.isActive())
        assertEquals("cafe-7", manager.currentStatus.locationId)
        assertEquals("Cafe Seven", manager.currentStatus.name)
        assertTrue(manager.geoFenceEnabled)
        // The result pair's second value is true here. The last test shows it is false when the
        // same status is fetched again.
        assertEquals(true, results.values().single().second)
    }

    @Test
    fun aHotspotThatListsItsLocationsIsApplied() {
        HotspotArea.status(server).putAll(mapOf("status" to "1", "location-id" to "cafe-7", "name" to "Cafe Seven"))
        // The server also lists cafe-7, the status's own location id, among its locations, and the
        // status is still applied.
        HotspotArea.locations(server).add("cafe-7")

        manager.fetchHotspotStatus(false)

        assertTrue(manager.currentStatus.isActive())
        assertEquals("Cafe Seven", manager.currentStatus.name)
    }

    @Test
    fun anUnchangedStatusIsNoChangeAndLeavingTheHotspotClearsIt() {
        HotspotArea.status(server).putAll(mapOf("status" to "1", "location-id" to "cafe-7"))
        manager.fetchHotspotStatus(false)
        // Both subjects are subscribed after the first fetch, so only later output is recorded.
        val results = manager.resultSubject.test()
        val changes = manager.statusSubject.test()

        manager.fetchHotspotStatus(true)
        // Fetching the same status again gives false in the result pair and publishes no status
        // change.
        assertEquals(false, results.values().single().second)
        changes.assertNoValues()

        // With an empty status map, the held status is cleared and the geofence turned off. This
        // counts as exactly one change.
        HotspotArea.status(server).clear()
        manager.fetchHotspotStatus(false)
        assertFalse(manager.currentStatus.isSet)
        assertFalse(manager.geoFenceEnabled)
        assertEquals(1, changes.values().size)
    }
}
