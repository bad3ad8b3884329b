/*
 * Tests the container's reachability checker against two targets: a local stub server whose XML
 * ping answers with error code 0, and a URL on a port with nothing listening. Services are added
 * through the service manager and a refresh is forced. waitFor then polls while idling the main
 * looper, so results that reach listeners through the main thread get delivered. After each test
 * the server stops and the manager reloads its services.
 */
package com.evsanor.pressreader.android.core

import android.os.Looper
import app.di4.AppContainer
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.LibraryArea

@RunWith(RobolectricTestRunner::class)
class ServiceReachabilityTest {
    private lateinit var server: StubServer
    private val manager get() = AppContainer.peekInstance().serviceManager
    private val reachability get() = AppContainer.peekInstance().coreService

    @Before
    fun setUp() {
        server = StubServer().start()
        // The server's answer to the XML "ping" request: no error.
        LibraryArea.xmlTypes(server)["ping"] = { StubServer.xml("<nd><response><error-code>0</error-code></response></nd>") }
    }

    @After
    fun tearDown() {
        server.stop()
        manager.reload()
    }

    /**
     * Binding port 0 gets a free port from the OS, and use closes the socket again, so the URL
     * points at a port where connections are refused.
     */
    private fun closedPortUrl() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    /**
     * Polls every 50 ms for up to 20 seconds and returns silently on timeout, so each test asserts
     * after the wait instead of trusting it.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // Runs the tasks queued on the paused main looper, so anything posted there is
            // delivered during the wait.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun anUnreachableServiceIsLeftOutOfTheReachableListItsListenersGet() {
        // Distinct service ids, 901 to 904 across both tests, keep the added services apart.
        val live = Service().apply { name = "live"; serviceId = 901; url = server.url }
        val dead = Service().apply { name = "dead"; serviceId = 902; url = closedPortUrl() }
        manager.addService(live)
        manager.addService(dead)
        val reported = CopyOnWriteArrayList<List<Service>>()
        val subscription = reachability.subscribeReachable(object : ServiceReachability.ReachabilityListener {
            // Copies each delivered list, so later changes to the list passed in cannot alter what
            // was recorded.
            override fun accept(t: List<Service>) { reported.add(ArrayList(t)) }
        })

        reachability.forceRefresh()
        // Waits until some report contains live; dead cannot join, since its port refuses
        // connections.
        waitFor { reported.any { live in it } }
        subscription.dispose()

        assertTrue(reachability.isReachable(live))
        assertFalse(reachability.isReachable(dead))
        // Filtering to these two ignores other services in the container; the last report must
        // hold live and not dead.
        assertEquals(listOf(live), reported.last().filter { it == live || it == dead })
        // The ping goes out as an XML body containing type='ping', matched here by substring.
        assertTrue(server.calls.any { it.body.contains("type='ping'") })
    }

    @Test
    fun anActiveServiceIsPreferredAndARemovedOneLeavesTheReachableList() {
        val main = Service().apply { name = "main"; serviceId = 903; url = server.url }
        // isOffline = true marks venue as the active service, the group the comment below says
        // answers first.
        val venue = Service().apply { name = "venue"; serviceId = 904; url = server.url; isOffline = true }
        manager.addService(main)
        manager.addService(venue)
        reachability.forceRefresh()
        waitFor { reachability.isReachable(venue) }

        // The active (venue) group answers first, so only it is reachable and it is the best.
        assertFalse(reachability.isReachable(main))
        assertEquals(venue, reachability.bestService)

        manager.removeService("venue", true)
        venue.isOffline = false
        // Removal is seen asynchronously, so the test waits for venue to leave the reachable set.
        waitFor { !reachability.isReachable(venue) }
        assertFalse(reachability.isReachable(venue))
    }
}
