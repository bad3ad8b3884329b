// Stand-in for the app's REST server (the service's JSON and XML API): one small HTTP server on
// loopback, started by the tests and by the start on this machine. Each area of the API is one
// handler file in package stubserver.areas, a class implementing StubServer.Area with a no-arg
// constructor; the server finds and installs them when it starts.
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.jar.JarFile

class StubServer {

    /** One area of the API: registers its routes on the server. */
    interface Area {
        fun install(server: StubServer)
    }

    /** What the app sent: method, path under the service root (no leading slash), query, headers, body. */
    class Call(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String
    ) {
        fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value
        fun param(name: String): String? = query[name] ?: form()[name]
        /** Fields of a form-encoded body. */
        fun form(): Map<String, String> = parse(body)
    }

    class Reply(val status: Int, val body: String, val contentType: String = "application/json; charset=utf-8", val raw: ByteArray? = null)

    private class Route(val method: String, val pattern: Regex, val handler: (Call, MatchResult) -> Reply)

    private val routes = CopyOnWriteArrayList<Route>()
    private var http: HttpServer? = null
    private var front: java.net.ServerSocket? = null

    /** The server's memory: each area keeps its data under its own keys. */
    val data = ConcurrentHashMap<String, Any>()
    /** Every call received, oldest first. */
    val calls = CopyOnWriteArrayList<Call>()

    /** Root URL of the service, ending with '/', e.g. http://127.0.0.1:40123/ */
    val url: String get() = "http://127.0.0.1:${front!!.localPort}/"

    /**
     * Adds a route; [path] is a regular expression over the path under the root (no leading '/'),
     * "*" as [method] takes any method. Later routes win over earlier ones; a catch-all path ".*"
     * comes after every other route, so it does not hide the routes of areas installed before it.
     */
    fun route(method: String, path: String, handler: (Call, MatchResult) -> Reply) {
        val route = Route(method, Regex(path, RegexOption.IGNORE_CASE), handler)
        if (path == ".*") routes.add(route) else routes.add(0, route)
    }

    fun start(): StubServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> serve(exchange) }
        // Each request on a thread of its own: one slow answer keeps no other request waiting.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        http = server
        front = RequestLineEscaper.start(server.address.port)
        areas().forEach { it.install(this) }
        return this
    }

    fun stop() {
        front?.close()
        front = null
        http?.stop(0)
        http = null
    }

    private fun serve(exchange: HttpExchange) {
        val call = Call(
            exchange.requestMethod.uppercase(),
            exchange.requestURI.rawPath.trimStart('/').let { URLDecoder.decode(it, "UTF-8") },
            parse(exchange.requestURI.rawQuery),
            exchange.requestHeaders.mapValues { it.value.joinToString(",") },
            exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        calls.add(call)
        val reply = try {
            routes.firstNotNullOfOrNull { route ->
                if (route.method == "*" || route.method == call.method) route.pattern.matchEntire(call.path)?.let { route.handler(call, it) } else null
            } ?: Reply(404, "{\"Message\":\"No such endpoint: ${call.method} ${call.path}\"}")
        } catch (e: Exception) {
            Reply(500, "{\"Message\":\"${e.toString().replace("\"", "'")}\"}")
        }
        val bytes = reply.raw ?: reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    companion object {
        const val AREAS = "stubserver/areas"

        fun json(body: String, status: Int = 200) = Reply(status, body)
        fun xml(body: String, status: Int = 200) = Reply(status, body, "text/xml; charset=utf-8")
        fun error(status: Int, message: String) = Reply(status, "{\"Message\":\"$message\"}")

        /** The text of the first <name> element of an XML request body. */
        fun tag(body: String, name: String): String? = Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1)

        /** Text made safe inside an XML element or attribute. */
        fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

        fun parse(query: String?): Map<String, String> =
            if (query.isNullOrEmpty()) emptyMap() else query.split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
                else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }

        /** The handler files of package stubserver.areas, from class directories and jars. */
        fun areas(): List<Area> {
            val loader = StubServer::class.java.classLoader
            val names = sortedSetOf<String>()
            for (location in loader.getResources(AREAS)) {
                when (location.protocol) {
                    "file" -> File(location.toURI()).list()?.forEach { names.add(it) }
                    "jar" -> JarFile(location.path.substringAfter("file:").substringBefore("!")).use { jar ->
                        jar.entries().asSequence().map { it.name }
                            .filter { it.startsWith("$AREAS/") && it.count { c -> c == '/' } == 2 }
                            .forEach { names.add(it.substringAfterLast('/')) }
                    }
                }
            }
            return names.filter { it.endsWith(".class") && !it.contains('$') }
                .map { loader.loadClass(AREAS.replace('/', '.') + "." + it.removeSuffix(".class")) }
                .filter { Area::class.java.isAssignableFrom(it) && !it.isInterface }
                .map { it.getDeclaredConstructor().newInstance() as Area }
        }
    }
}
