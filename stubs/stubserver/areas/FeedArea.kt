// Stand-in for the server's home feed endpoints (part P8): named article feeds paged by token,
// collection and profile feeds, similar stories and article details by id. Articles are what was
// posted to a feed (POST feeds/{name} with a JSON array of articles, each with an "Id").
package stubserver.areas

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import stubserver.StubServer.Companion.error
import stubserver.StubServer.Companion.json

class FeedArea : StubServer.Area {

    override fun install(server: StubServer) {
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data.getOrPut(KEY) { HashMap<String, MutableList<JsonObject>>() } as HashMap<String, MutableList<JsonObject>>

        fun feed(name: String): MutableList<JsonObject> = synchronized(feeds) { feeds.getOrPut(name.lowercase()) { ArrayList() } }

        /** One page of a feed after the token (the index where the page starts), with the next token. */
        fun page(items: List<JsonObject>, token: String?, size: Int, listKey: String): String {
            val start = token?.toIntOrNull()?.coerceIn(0, items.size) ?: 0
            val end = minOf(items.size, start + size)
            return JsonObject().apply {
                add(listKey, JsonArray().apply { items.subList(start, end).forEach { add(it) } })
                if (end < items.size) addProperty("Token", end.toString()) else add("Token", null)
            }.toString()
        }

        server.route("POST", "feeds/([^/?]+)") { call, m ->
            val posted = JsonParser.parseString(call.body)
            if (!posted.isJsonArray) return@route error(400, "A JSON array of articles is expected")
            val items = feed(m.groupValues[1])
            synchronized(items) { posted.asJsonArray.forEach { items.add(it.asJsonObject) } }
            json(JsonObject().apply { addProperty("Count", items.size) }.toString())
        }

        server.route("GET", "feeds/([^/?]+)") { call, m ->
            val items = feed(m.groupValues[1])
            json(synchronized(items) { page(items, call.param("token"), PAGE, "Articles") })
        }

        server.route("GET", "users/([^/]+)/collections/([^/]+)/items") { call, m ->
            val items = feed("collection:" + m.groupValues[2])
            val limit = call.param("limit")?.toIntOrNull() ?: PAGE
            json(synchronized(items) { page(items, call.param("startToken"), limit, "Items") })
        }

        // The last home feed token: PUT stores {"token": ...}, GET returns it ("" before any PUT).
        server.route("PUT", "v1/homefeed/token") { call, _ ->
            val posted = JsonParser.parseString(call.body)
            val token = posted.takeIf { it.isJsonObject }?.asJsonObject?.get("token")
            if (token == null || !token.isJsonPrimitive) return@route error(400, "A JSON object with a token is expected")
            synchronized(server.data) { server.data[TOKEN_KEY] = token.asString }
            json(JsonObject().apply { addProperty("token", token.asString) }.toString())
        }

        server.route("GET", "v1/homefeed/token") { _, _ ->
            val token = synchronized(server.data) { server.data[TOKEN_KEY] as? String } ?: ""
            json(JsonObject().apply { addProperty("token", token) }.toString())
        }

        server.route("GET", "users/([^/]+)/feed") { call, m ->
            val items = feed("profile:" + m.groupValues[1])
            json(synchronized(items) { page(items, call.param("token"), PAGE, "Items") })
        }

        // Similar stories: the other articles of the feeds that hold the article.
        server.route("GET", "articles/([^/]+)/similar") { _, m ->
            val id = m.groupValues[1]
            val similar = JsonArray()
            synchronized(feeds) {
                feeds.values.filter { list -> list.any { it["Id"]?.asString == id } }
                    .flatten().filter { it["Id"]?.asString != id }.distinctBy { it["Id"]?.asString }
                    .forEach { similar.add(it) }
            }
            json(similar.toString())
        }

        // Article details for a comma-separated list of ids, from every feed.
        server.route("GET", "articles/GetItems") { call, _ ->
            val ids = call.param("articles")?.split(',')?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
            val found = JsonArray()
            synchronized(feeds) {
                feeds.values.flatten().filter { it["Id"]?.asString in ids }.distinctBy { it["Id"]?.asString }.forEach { found.add(it) }
            }
            json(found.toString())
        }

        server.route("POST", "hotspots/access") { call, _ ->
            val token = call.param("token") ?: return@route error(400, "token is required")
            server.data["hotspot.token"] = token
            json("{}")
        }
    }

    companion object {
        const val KEY = "feed.feeds"
        const val TOKEN_KEY = "feed.homefeedToken"
        const val PAGE = 20
    }
}
