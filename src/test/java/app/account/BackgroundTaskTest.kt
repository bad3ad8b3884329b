package app.account

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {

    @Test
    fun theMediaDurationTaskGoesOnWhenTheHeadAnswerIsChunkedWithNoLength() {
        // A media file sent chunked: its HEAD answer is 200 with no Content-Length.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/audio/a1") { exchange ->
            exchange.responseHeaders.set("Transfer-Encoding", "chunked")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val executor = Executors.newSingleThreadExecutor()
        try {
            val task = executor.submit(BackgroundTask("http://127.0.0.1:${server.address.port}/audio/a1", 1))
            // The retriever here holds no duration for the file: the task ends with none.
            assertNull(task.get(15, TimeUnit.SECONDS))
        } finally {
            executor.shutdownNow()
            server.stop(0)
        }
    }
}
