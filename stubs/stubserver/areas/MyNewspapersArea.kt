// Stand-in for the followed titles ("my newspapers") part of the app's server: GetMyNewspapers
// lists the followed titles as [{"CID": ...}], AddByCid and DeleteMyNewspaper follow and unfollow
// the title named by the query parameter cid.
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArraySet

class MyNewspapersArea : StubServer.Area {
    override fun install(server: StubServer) {
        server.route("GET", "mynewspapers/GetMyNewspapers") { _, _ ->
            StubServer.json(followed(server).joinToString(",", "[", "]") { "{\"CID\":\"$it\"}" })
        }
        server.route("GET", "mynewspapers/AddByCid") { call, _ ->
            call.param("cid")?.let { followed(server).add(it) }
            StubServer.json("{}")
        }
        server.route("GET", "mynewspapers/DeleteMyNewspaper") { call, _ ->
            call.param("cid")?.let { followed(server).remove(it) }
            StubServer.json("{}")
        }
    }

    companion object {
        private const val FOLLOWED = "mynewspapers.followed"

        /** The cids of the followed titles. */
        @Suppress("UNCHECKED_CAST")
        fun followed(server: StubServer): MutableSet<String> =
            server.data.getOrPut(FOLLOWED) { CopyOnWriteArraySet<String>() } as MutableSet<String>
    }
}
