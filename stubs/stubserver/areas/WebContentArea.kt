// Stand-in for the publisher's web-content host, which the web sections (KyMWebViewerLayout) ask
// for their pages: apphtml/htmlview/<page>/<locale>/<size>/... (KymWebLinkExtender.webContentUrl)
// answers the page the server holds under that page name (home, library, order ...) as the layout
// reads it, {height (dp), html, admob}; a page it does not hold is answered 404. The setting
// webContent.url points the app at this server. Tests add pages with add().
package stubserver.areas

import com.google.gson.JsonObject
import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap

class WebContentArea : StubServer.Area {

    override fun install(server: StubServer) {
        server.route("GET", "apphtml/htmlview/([^/]+)/.*") { _, match ->
            pages(server)[match.groupValues[1]]?.let { StubServer.json(it.toString()) } ?: StubServer.error(404, "No such page")
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun pages(server: StubServer) =
            server.data.getOrPut("webcontent.pages") { ConcurrentHashMap<String, JsonObject>() } as ConcurrentHashMap<String, JsonObject>

        /** The page [name] (e.g. "home"), [height] dp high, showing [html]. */
        fun add(server: StubServer, name: String, height: Int, html: String) {
            pages(server)[name] = JsonObject().apply { addProperty("height", height); addProperty("html", html); addProperty("admob", 0) }
        }
    }
}
