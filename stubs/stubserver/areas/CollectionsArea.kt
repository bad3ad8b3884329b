// Stand-in for the server's article-collection endpoints (part P7, bookmarks and read later):
// v1/articles/{slug}/collections/ answers the collections the article is in ({"collections":
// [{"id"}]}), a PUT sets them from the ids it is sent ({"collections": [ids]}), a DELETE takes the
// article out of all of them. FeedArea lists a user's collection (users/<u>/collections/<id>/items)
// from these memberships.
package stubserver.areas

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer

class CollectionsArea : StubServer.Area {
    override fun install(server: StubServer) {
        val path = "v1/articles/([^/]+)/collections/?"
        server.route("GET", path) { _, m ->
            val ids = memberships(server)[m.groupValues[1]].orEmpty()
            StubServer.json(JsonObject().apply {
                add("collections", JsonArray().apply { ids.forEach { id -> add(JsonObject().apply { addProperty("id", id) }) } })
            }.toString())
        }
        server.route("PUT", path) { call, m ->
            val sent = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject.getAsJsonArray("collections")
                ?: return@route StubServer.error(400, "collections is required")
            memberships(server)[m.groupValues[1]] = sent.map { it.asString }
            StubServer.json("{}")
        }
        server.route("DELETE", path) { _, m ->
            memberships(server).remove(m.groupValues[1])
            StubServer.json("{}")
        }
    }

    companion object {
        const val KEY = "collections.articles"

        /**
         * The collection ids each article (by slug) is in, in the order the articles were first put in
         * a collection; FeedArea lists a user's collections from it. Iterate it under its own lock.
         */
        @Suppress("UNCHECKED_CAST")
        fun memberships(server: StubServer): MutableMap<String, List<String>> =
            server.data.getOrPut(KEY) { java.util.Collections.synchronizedMap(LinkedHashMap<String, List<String>>()) } as MutableMap<String, List<String>>
    }
}
