/*
 * Runs the Glide loader for BrinoLinLoadModel against a loopback HttpServer. One path serves a
 * short body; the other answers 404 with no body. fetch builds the load data, runs the fetcher,
 * then cleans up. The captured data and error are read right after loadData, so the callback has
 * to run before loadData returns.
 */
package app.brinolin

import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UrlStreamFetcherTest {
    private lateinit var server: HttpServer

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, read back later through server.address.port. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/page") { exchange ->
            val body = "page-1".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/gone") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun fetch(path: String): Pair<String?, Exception?> {
        val url = "http://127.0.0.1:${server.address.port}$path"
        var data: String? = null
        var error: Exception? = null
        val model = BrinoLinLoadModel(Single.just(url), path)
        val loadData = BrinoLinModelLoader().buildLoadData(model, 100, 100, com.bumptech.glide.load.Options())!!
        loadData.fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
            // readBytes drains the stream before cleanup runs, so the text is captured while the
            // connection is still open.
            override fun onDataReady(stream: InputStream?) { data = stream?.readBytes()?.decodeToString() }
            override fun onLoadFailed(e: Exception) { error = e }
        })
        loadData.fetcher.cleanup()
        return data to error
    }

    @Test
    fun imageUrlFromTheModelIsStreamedToGlide() {
        assertEquals("page-1" to null, fetch("/page"))
    }

    @Test
    fun missingImageFailsTheLoadWithoutData() {
        val (data, error) = fetch("/gone")
        assertEquals(null, data)
        // The IOException arrives as the cause of the reported exception, not as that exception
        // itself.
        assertTrue(error!!.cause is IOException)
    }
}
