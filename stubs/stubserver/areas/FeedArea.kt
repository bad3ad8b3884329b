// Stand-in for the server's home feed endpoints: named article feeds paged by token,
// the user's collections (the articles CollectionsArea holds in them), profile feeds, the home feed,
// similar stories, article details by id (articles/GetItems, translated when asked in a language the
// article holds a translation into) and article search. Articles are what was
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

        installCollectionItems(server)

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

        installArticleItems(server)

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
            val found = articles().filter { (_, article) ->
                listOf("title", "Title", "shortContent", "ShortContent").any { article[it]?.takeIf { v -> v.isJsonPrimitive }?.asString?.contains(query, true) == true }
            }.keys.toList()
            val limit = call.param("Limit")?.toIntOrNull() ?: PAGE
            val start = (call.param("ContinuationToken")?.toIntOrNull() ?: 0) * limit
            json(JsonObject().apply {
                add("Items", JsonArray().apply { found.drop(start).take(limit).forEach { id -> add(JsonObject().apply { addProperty("RegionId", id) }) } })
            }.toString())
        }
    }

    /**
     * Article details for a comma-separated list of ids (articles/GetItems, FeedSource.requestItems),
     * from every feed: each held article that is asked for, in the form the app's ArticleJsonParser
     * reads (Id, Title, Blocks, the vote and post counts of CommentsArea, the similar count), in the
     * language asked for when the article holds a translation into it.
     */
    private fun installArticleItems(server: StubServer) {
        server.route("GET", "articles/GetItems") { call, _ ->
            val ids = call.param("articles")?.split(',')?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
            @Suppress("UNCHECKED_CAST")
            val feeds = server.data[KEY] as HashMap<String, MutableList<JsonObject>>
            val held = synchronized(feeds) { feeds.values.map { it.toList() } }
            val found = JsonArray()
            // An article posted bare ({Id, Type}) to one feed is described by its copy with data in another.
            val byId = held.flatten().filter { (it["Id"] ?: it["id"])?.asString in ids }.groupBy { (it["Id"] ?: it["id"]).asString }
            byId.forEach { (id, copies) ->
                val item = copies.firstOrNull { copy -> listOf("Data", "Title", "title", "Blocks").any { copy.has(it) } } ?: copies.first()
                val original = item["Data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: item
                // Asked in another language, the article's translation into it ("translations": {code:
                // {title, paragraphs...}}) replaces the fields it has.
                val language = call.param("language")?.takeIf { it.isNotEmpty() }
                val translation = language?.let { original["translations"]?.takeIf { t -> t.isJsonObject }?.asJsonObject?.get(it) }
                    ?.takeIf { it.isJsonObject }?.asJsonObject
                val data = if (translation == null) original else original.deepCopy().apply {
                    translation.entrySet().forEach { (k, v) -> add(k, v) }
                    add("originalLanguage", original["language"] ?: original["Language"])
                    addProperty("language", language); remove("Language")
                }
                fun field(vararg names: String) = names.firstNotNullOfOrNull { name -> data[name]?.takeIf { !it.isJsonNull } }
                val counts = CommentsArea.articleCounts(server, id, call)
                found.add(JsonObject().apply {
                    addProperty("Id", id)
                    addProperty("ArticleId", id)
                    field("Title", "title")?.let { add("Title", it) }
                    field("Subtitle", "subtitle")?.let { add("Subtitle", it) }
                    field("Byline", "author")?.let { add("Byline", it) }
                    field("Issue", "issue")?.let { add("Issue", it) }
                    field("Language", "language")?.let { add("Language", it) }
                    field("OriginalLanguage", "originalLanguage")?.let { add("OriginalLanguage", it) }
                    add("Blocks", field("Blocks")?.takeIf { it.isJsonArray } ?: JsonArray().apply {
                        field("paragraphs")?.takeIf { it.isJsonArray }?.asJsonArray
                            ?.filter { it.isJsonObject && it.asJsonObject["type"]?.asString in setOf("text", "title") }?.forEach { add(it) }
                            ?: field("shortContent")?.let { add(it) }
                    })
                    addProperty("Rate", field("Rate", "rate")?.asDouble ?: 0.0)
                    addProperty("LikeItVotes", counts[0])
                    addProperty("HateItVotes", counts[1])
                    addProperty("CurrentUserVote", counts[2])
                    addProperty("PostsCount", counts[3])
                    addProperty("SimilarsCount", held.filter { list -> list.any { (it["Id"] ?: it["id"])?.asString == id } }
                        .flatten().map { (it["Id"] ?: it["id"]).asString }.toSet().size.minus(1).coerceAtLeast(0))
                })
            }
            json(found.toString())
        }
    }

    /**
     * The articles of a user's collection (users/<u>/collections/<id>/items, UserCollectionSource):
     * those CollectionsArea holds for user <u> in the collection ("all": in any), oldest first, as items that
     * name the article (articles/GetItems describes it), paged by startToken (the start index) and limit.
     * Through the content proxy (useContentProxy=true) the page comes as {Status, Data}.
     */
    private fun installCollectionItems(server: StubServer) {
        server.route("GET", "users/([^/]+)/collections/([^/]+)/items") { call, m ->
            val collection = m.groupValues[2]
            val memberships = CollectionsArea.memberships(server, m.groupValues[1])
            val slugs = synchronized(memberships) { memberships.toList() }
                .filter { (_, ids) -> if (collection == "all") ids.isNotEmpty() else collection in ids }.map { it.first }
            val start = call.param("startToken")?.toIntOrNull()?.coerceIn(0, slugs.size) ?: 0
            val end = minOf(slugs.size, start + (call.param("limit")?.toIntOrNull() ?: PAGE))
            val page = JsonObject().apply {
                add("Items", JsonArray().apply {
                    slugs.subList(start, end).forEach { slug -> add(JsonObject().apply { addProperty("Id", slug); addProperty("Type", 1) }) }
                })
                if (end < slugs.size) addProperty("Token", end.toString()) else add("Token", null)
            }
            // Through the content proxy (useContentProxy=true) the answer comes as {Status, Data}.
            json((if (call.param("useContentProxy") == "true") JsonObject().apply {
                addProperty("Status", "success"); add("Data", page) } else page).toString())
        }
    }

    companion object {
        const val KEY = "feed.feeds"
        const val TOKEN_KEY = "feed.homefeedToken"
        const val PAGE = 20
    }
}
