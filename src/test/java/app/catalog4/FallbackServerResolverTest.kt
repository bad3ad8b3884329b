/*
 * Walks FallbackServerResolver through its states: no fallback host, a host set but not in use,
 * switched to the fallback, and reset by ConditionalRefreshTask. resolve swaps only the scheme,
 * host and port, and keeps the path and query.
 */
package app.catalog4

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FallbackServerResolverTest {
    private val server = "https://main.example/services/dq?x=1"

    @Test
    fun movesToTheFallbackHostOnceAndBackOnRefresh() {
        val resolver = FallbackServerResolver()
        // Without a fallback host there is nowhere to go.
        assertFalse(resolver.switchToNextServer())
        // TextValueListener.end gives the resolver its fallback host. Until switchToNextServer
        // succeeds, resolve still returns the main URL.
        TextValueListener(resolver).end("http://127.0.0.1:8080")
        assertEquals(server, resolver.resolve(server))

        assertTrue(resolver.switchToNextServer())
        assertEquals("http://127.0.0.1:8080/services/dq?x=1", resolver.resolve(server))
        assertTrue(resolver.needsRefresh())
        // A second failure on the fallback ends the retries.
        assertFalse(resolver.switchToNextServer())

        ConditionalRefreshTask(resolver).run()
        assertFalse(resolver.needsRefresh())
        assertEquals(server, resolver.resolve(server))
    }
}
