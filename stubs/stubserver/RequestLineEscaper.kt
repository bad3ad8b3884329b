// Part of the stand-in REST server: the real server takes a '|' in a query as it comes (the app
// sends raw '|' in each issue's licence URL, IssueUrlListener), but the JDK HttpServer refuses such
// a request line with 400. The server's public port is this front socket: it escapes '|' as %7C in
// each request line and hands every request on to the HttpServer unchanged otherwise.
package stubserver

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

object RequestLineEscaper {

    fun start(backPort: Int): ServerSocket {
        val front = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true, name = "stubserver-front") {
            while (!front.isClosed) {
                val client = runCatching { front.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    runCatching { Socket(InetAddress.getLoopbackAddress(), backPort) }
                        .onSuccess { relay(client, it) }.onFailure { runCatching { client.close() } }
                }
            }
        }
        return front
    }

    private fun relay(client: Socket, back: Socket) {
        thread(isDaemon = true) {
            runCatching { back.getInputStream().copyTo(client.getOutputStream()) }
            runCatching { client.close() }
        }
        runCatching {
            val input = client.getInputStream().buffered()
            val out = back.getOutputStream()
            while (true) {
                val head = readHead(input) ?: break
                val line = head.substringBefore("\r\n")
                out.write((line.replace("|", "%7C") + head.substring(line.length)).toByteArray(Charsets.ISO_8859_1))
                val headers = head.lowercase()
                if ("transfer-encoding: chunked" in headers) { input.copyTo(out); break }
                var left = Regex("content-length:\\s*(\\d+)").find(headers)?.groupValues?.get(1)?.toLong() ?: 0L
                val buf = ByteArray(8192)
                while (left > 0) {
                    val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                    if (n < 0) break
                    out.write(buf, 0, n); left -= n
                }
                out.flush()
            }
        }
        runCatching { back.shutdownOutput() }
    }

    /** The request line and headers up to the blank line, or null at the end of the stream. */
    private fun readHead(input: InputStream): String? {
        val bytes = ByteArrayOutputStream()
        var last4 = 0
        while (true) {
            val b = input.read()
            if (b < 0) return null
            bytes.write(b)
            last4 = (last4 shl 8) or b
            if (last4 == 0x0d0a0d0a) return bytes.toString(Charsets.ISO_8859_1)
        }
    }
}
