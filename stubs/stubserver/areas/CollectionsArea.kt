// Stand-in for the server's article-collection endpoints (bookmarks and read later):
// v1/articles/{slug}/collections/ answers the collections the article is in ({"collections":
// [{"id"}]}), a PUT sets them from the ids it is sent ({"collections": [ids]}), a DELETE takes the
// article out of all of them, each for the account whose token the request carries. FeedArea lists
// a user's collection (users/<u>/collections/<id>/items) from that user's memberships. The user's
// collections: v1/collections/ lists read later and the ones created (POST collections/ with
// {name, isPublic}), DELETE collections/<id>/ deletes one.
package stubserver.areas

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer

class CollectionsArea : StubServer.Area {
    override fun install(server: StubServer) {
        val path = "v1/articles/([^/]+)/collections/?"
        server.route("GET", path) { call, m ->
            val ids = memberships(server, user(server, call))[m.groupValues[1]].orEmpty()
            StubServer.json(JsonObject().apply {
                add("collections", JsonArray().apply { ids.forEach { id -> add(JsonObject().apply { addProperty("id", id) }) } })
            }.toString())
        }
        server.route("PUT", path) { call, m ->
            val sent = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject.getAsJsonArray("collections")
                ?: return@route StubServer.error(400, "collections is required")
            memberships(server, user(server, call))[m.groupValues[1]] = sent.map { it.asString }
            StubServer.json("{}")
        }
        server.route("DELETE", path) { call, m ->
            memberships(server, user(server, call)).remove(m.groupValues[1])
            StubServer.json("{}")
        }

        val created = collections(server)
        var last = 0
        fun json(id: String, name: String, type: Int, isPublic: Boolean, saved: Map<String, List<String>>) = JsonObject().apply {
            addProperty("id", id); addProperty("name", name); addProperty("type", type); addProperty("isPublic", isPublic)
            addProperty("contentCount", synchronized(saved) { saved.values.count { id in it } }.toString())
        }
        server.route("GET", "v1/collections/?") { call, _ ->
            val saved = memberships(server, user(server, call))
            StubServer.json(JsonArray().apply {
                add(json("readlater", "Read later", 1, false, saved))
                synchronized(created) { created.forEach { add(json(it.key, it.value.first, 2, it.value.second, saved)) } }
            }.toString())
        }
        server.route("POST", "collections/?") { call, _ ->
            val sent = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject
            val name = sent.get("name")?.asString ?: return@route StubServer.error(400, "name is required")
            val isPublic = sent.get("isPublic")?.asBoolean ?: false
            val id = synchronized(created) { "c${++last}".also { created[it] = name to isPublic } }
            StubServer.json(json(id, name, 2, isPublic, memberships(server, user(server, call))).toString())
        }
        server.route("DELETE", "collections/([^/]+)/?") { call, m ->
            val id = m.groupValues[1]
            synchronized(created) { created.remove(id) } ?: return@route StubServer.error(404, "No such collection")
            val saved = memberships(server, user(server, call))
            synchronized(saved) { saved.replaceAll { _, ids -> ids - id } }
            StubServer.json("{}")
        }
    }

    companion object {
        const val KEY = "collections.articles"

        /** The collections the user created: id to name and whether it is public, in creation order. */
        @Suppress("UNCHECKED_CAST")
        fun collections(server: StubServer): MutableMap<String, Pair<String, Boolean>> =
            server.data.getOrPut("collections.user") { LinkedHashMap<String, Pair<String, Boolean>>() } as MutableMap<String, Pair<String, Boolean>>

        /**
         * The collection ids each article (by slug) is in for [user] (an account's userKey; "" without
         * an account), in the order the articles were first put in a collection; FeedArea lists the
         * user's collections from it. Iterate it under its own lock.
         */
        @Suppress("UNCHECKED_CAST")
        fun memberships(server: StubServer, user: String): MutableMap<String, List<String>> =
            (server.data.getOrPut(KEY) { java.util.concurrent.ConcurrentHashMap<String, MutableMap<String, List<String>>>() } as MutableMap<String, MutableMap<String, List<String>>>)
                .getOrPut(user) { java.util.Collections.synchronizedMap(LinkedHashMap<String, List<String>>()) }

        /** The userKey of the account whose token [call] carries, "" without one. */
        private fun user(server: StubServer, call: StubServer.Call) =
            AccountsArea.account(server, call)?.fields?.get("userKey")?.asString.orEmpty()
    }
}
