// Stand-in for the server's home feed endpoints (part P8): named article feeds paged by token,
// collection and profile feeds, the home feed, similar stories, article details by id and article
// search. Articles are what was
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

        // The personal home feed (app.feed.HomeFeedDataProvider): the items posted to feed "homefeed",
        // paged by token and limit, under "FeedItems".
        server.route("GET", "v1/homefeed/items") { call, _ ->
            val items = feed("homefeed")
            val limit = call.param("limit")?.toIntOrNull() ?: PAGE
            json(synchronized(items) { page(items, call.param("token"), limit, "FeedItems") })
        }

        /** The article JSON of every held feed item ("Data", or the item itself), by id. */
        fun articles(): Map<String, JsonObject> = synchronized(feeds) {
            feeds.values.flatten().associate { item ->
                (item["Id"] ?: item["id"]).asString to (item["Data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: item)
            }
        }

        // One article by id (app.catalog4.ArticleRepository, ArticleRequests), from every feed.
        server.route("GET", "v1/articles/([^/]+)/?") { _, m ->
            articles()[m.groupValues[1]]?.let { json(it.toString()) } ?: error(404, "No such article: ${m.groupValues[1]}")
        }

        // Article search (app.catalog4.SearchRequests): the held articles whose title or text holds the
        // query, as {"Items": [{"RegionId": id}]}, Limit a page, ContinuationToken the page number.
        server.route("GET", "v2/search") { call, _ ->
            val query = call.param("Query").orEmpty()
            val found = articles().filter { (_, a) ->
                listOf("title", "Title", "shortContent", "ShortContent").any { a[it]?.takeIf { v -> v.isJsonPrimitive }?.asString?.contains(query, true) == true }
            }.keys.toList()
            val limit = call.param("Limit")?.toIntOrNull() ?: PAGE
            val start = (call.param("ContinuationToken")?.toIntOrNull() ?: 0) * limit
            json(JsonObject().apply {
                add("Items", JsonArray().apply { found.drop(start).take(limit).forEach { id -> add(JsonObject().apply { addProperty("RegionId", id) }) } })
            }.toString())
        }
    }

    companion object {
        const val KEY = "feed.feeds"
        const val TOKEN_KEY = "feed.homefeedToken"
        const val PAGE = 20
    }
}
