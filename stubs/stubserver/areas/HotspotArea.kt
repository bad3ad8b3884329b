// Stand-in for the sponsored-hotspot ("mirovik") part of the app's server: the XML request
// get-hotspot-status answers with the status the server holds (the account-status attributes,
// which tests put in with HotspotArea.status(server)); without one, no hotspot is near.
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap

class HotspotArea : StubServer.Area {

    override fun install(server: StubServer) {
        val types = LibraryArea.xmlTypes(server)
        types["get-hotspot-status"] = { _ ->
            val attrs = status(server).entries.joinToString("") { " ${it.key}=\"${esc(it.value)}\"" }
            StubServer.xml("<nd><response><error-code>0</error-code><account-status$attrs/>" +
                "<call-interval>${server.data[INTERVAL] ?: 60}</call-interval></response></nd>")
        }
        if (server.data.putIfAbsent("xml.route", true) == null) {
            server.route("POST", ".*") { call, _ ->
                val type = Regex("<request[^>]*type='([^']+)'").find(call.body)?.groupValues?.get(1)
                types[type ?: ""]?.invoke(call) ?: StubServer.xml(
                    "<nd><response><error-code>1</error-code><error-message>No such request: $type</error-message></response></nd>", 404)
            }
        }
    }

    companion object {
        /** The account-status attributes the server answers with (status, location-id, name, ...). */
        const val STATUS = "hotspot.status"
        /** Seconds between status checks the server asks for. */
        const val INTERVAL = "hotspot.interval"

        @Suppress("UNCHECKED_CAST")
        fun status(server: StubServer): MutableMap<String, String> =
            server.data.getOrPut(STATUS) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>

        private fun esc(s: String) = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
    }
}
