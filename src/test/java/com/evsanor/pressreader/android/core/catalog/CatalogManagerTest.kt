/*
 * Loads a service's catalog titles through CatalogManager from a stub server's catalog area. It
 * also checks that a first load with the server stopped throws and flags the catalog unavailable.
 * setUp points a per-test Service instance at the fresh server's URL.
 */
package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea

@RunWith(RobolectricTestRunner::class)
class CatalogManagerTest {
    private lateinit var server: StubServer
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        service.name = "stub"
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun loadsTheServicesTitlesFromTheServer() {
        CatalogArea.titles(server).addAll(listOf(
            CatalogArea.Title(1, "c001", "Daily News", "daily"),
            CatalogArea.Title(2, "c002", "Free Weekly", "weekly", free = true)))

        // The cids are sorted before comparing, so the order in which the server returns titles
        // does not matter.
        val titles = CatalogManager(service, false).load()

        assertEquals(listOf("c001", "c002"), titles.map { it.cid }.sorted())
        assertEquals("Free Weekly", titles.single { it.cid == "c002" }.title)
    }

    @Test
    fun aFailedFirstLoadThrowsAndMarksTheCatalogUnavailable() {
        val manager = CatalogManager(service, false)
        // Stopping the server before the first load makes its request fail.
        server.stop()
        // runCatching turns the thrown exception into a failed Result instead of failing the test.
        assertTrue(runCatching { manager.load() }.isFailure)
        assertTrue(manager.isUnavailable)
    }
}
