/*
 * Checks that a get-activations ServerRequest sent to a StubServer for a disabled service succeeds
 * with error code 0 and enables the service.
 */
package app.catalog4

import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ServerRequestTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aRequestWithServiceInfoActivatesAServiceNotYetEnabled() {
        val service = Service().also { it.setName("zubete-1"); it.url = server.url; it.enabled = false }
        val request = ServerRequest("get-activations", false)

        request.sendRequestWithDefaultTimeout(service, null)

        // errorCode and isEnabled are read right after the call, so the send returns only once the
        // answer has been handled.
        assertEquals(0, request.errorCode)
        assertTrue(service.isEnabled())
    }
}
