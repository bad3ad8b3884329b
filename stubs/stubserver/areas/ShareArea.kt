// Stand-in for the server's share links: v1/articles/{slug}/directlink/ answers
// {"Link"} with the address that opens the article, for an article the server holds in one of its
// feeds (FeedArea); another slug is answered 404.
package stubserver.areas

import com.google.gson.JsonObject
import stubserver.StubServer
import java.net.URLEncoder

class ShareArea : StubServer.Area {
    override fun install(server: StubServer) {
        server.route("GET", "v1/articles/([^/]+)/directlink/?") { _, m ->
            val slug = m.groupValues[1]
            @Suppress("UNCHECKED_CAST")
            val feeds = server.data[FeedArea.KEY] as? HashMap<String, MutableList<JsonObject>>
            val held = feeds != null && synchronized(feeds) { feeds.values.flatten().any { (it["Id"] ?: it["id"])?.asString == slug } }
            if (!held) return@route StubServer.error(404, "No such article: $slug")
            StubServer.json(JsonObject().apply { addProperty("Link", server.url + "a/" + URLEncoder.encode(slug, "UTF-8")) }.toString())
        }
    }
}
