// Stand-in for the sponsored-hotspot ("mirovik") part of the app's server: the XML request
// get-hotspot-status answers with the status the server holds (the account-status attributes,
// which tests put in with HotspotArea.status(server), and the geo-fence locations of
// HotspotArea.locations(server)); without one, no hotspot is near. The JSON
// routes v1/hotspot/configuration (the hotspot's co-branding banner) and v1/featured/hotspot (the
// titles it features, then its documents) answer for the hotspot of that status, from what the
// server holds for its location-id (HotspotArea.coBranding, HotspotArea.featured, HotspotArea.documents).
package stubserver.areas

import stubserver.StubServer
import stubserver.StubServer.Companion.esc
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class HotspotArea : StubServer.Area {

    override fun install(server: StubServer) {
        val types = LibraryArea.xmlTypes(server)
        types["get-hotspot-status"] = { _ ->
            val attrs = status(server).entries.joinToString("") { " ${it.key}=\"${esc(it.value)}\"" }
            val locations = locations(server).joinToString("") { "<location id=\"${esc(it)}\" lat=\"0\" lng=\"0\" radius=\"100\"/>" }
            StubServer.xml("<nd><response><error-code>0</error-code><account-status$attrs>" +
                "<mirovik-locations>$locations</mirovik-locations></account-status>" +
                "<call-interval>${server.data[INTERVAL] ?: 60}</call-interval></response></nd>")
        }
        server.route("GET", "v1/hotspot/configuration") { _, _ ->
            val banner = here(server)?.let { coBranding(server)[it] }
                ?: return@route StubServer.error(404, "No co-branding here")
            StubServer.json("{\"Style\":{\"PartnerBanner\":{\"Background\":{\"Color\":\"${banner.color}\"}," +
                "\"TextColor\":\"${banner.textColor}\"}},\"Logo\":\"${banner.logo}\",\"BannerText\":\"${banner.text}\"}")
        }
        server.route("GET", "v1/featured/hotspot") { _, _ ->
            val id = here(server) ?: return@route StubServer.error(404, "No hotspot here")
            val cids = featured(server)[id] ?: return@route StubServer.error(404, "No hotspot here")
            val titles = CatalogArea.titles(server)
            StubServer.json("[" + (cids.mapNotNull { cid -> titles.firstOrNull { it.cid == cid } }
                .map { "{\"cid\":\"${it.cid}\",\"title\":\"${it.name}\"}" } + documents(server)[id].orEmpty()).joinToString(",") + "]")
        }
        if (server.data.putIfAbsent("xml.route", true) == null) {
            server.route("POST", ".*") { call, _ ->
                val type = Regex("<request[^>]*type='([^']+)'").find(call.body)?.groupValues?.get(1)
                types[type ?: ""]?.invoke(call) ?: StubServer.xml(
                    "<nd><response><error-code>1</error-code><error-message>No such request: $type</error-message></response></nd>", 404)
            }
        }
    }

    /** A hotspot's co-branding banner: its text, colours and logo path. */
    class CoBranding(val text: String, val color: String = "#204060", val textColor: String = "#ffffff", val logo: String = "partner/logo.svg")

    companion object {
        /** The account-status attributes the server answers with (status, location-id, name, ...). */
        const val STATUS = "hotspot.status"
        /** Seconds between status checks the server asks for. */
        const val INTERVAL = "hotspot.interval"
        /** The geo-fence location ids the status lists. */
        const val LOCATIONS = "hotspot.locations"

        @Suppress("UNCHECKED_CAST")
        fun status(server: StubServer): MutableMap<String, String> =
            server.data.getOrPut(STATUS) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>

        /** The ids of the geo-fence locations the status lists (mirovik-locations). */
        @Suppress("UNCHECKED_CAST")
        fun locations(server: StubServer): MutableList<String> =
            server.data.getOrPut(LOCATIONS) { CopyOnWriteArrayList<String>() } as MutableList<String>

        /** The co-branding of each hotspot, by location-id. */
        @Suppress("UNCHECKED_CAST")
        fun coBranding(server: StubServer): MutableMap<String, CoBranding> =
            server.data.getOrPut("hotspot.cobranding") { ConcurrentHashMap<String, CoBranding>() } as MutableMap<String, CoBranding>

        /** The cids of the titles each hotspot features, by location-id. */
        @Suppress("UNCHECKED_CAST")
        fun featured(server: StubServer): MutableMap<String, List<String>> =
            server.data.getOrPut("hotspot.featured") { ConcurrentHashMap<String, List<String>>() } as MutableMap<String, List<String>>

        /** The featured documents (their JSON) each hotspot features after its titles, by location-id. */
        @Suppress("UNCHECKED_CAST")
        fun documents(server: StubServer): MutableMap<String, List<String>> =
            server.data.getOrPut("hotspot.documents") { ConcurrentHashMap<String, List<String>>() } as MutableMap<String, List<String>>

        /** The location-id of the hotspot the reader is in, when the status says one is active. */
        private fun here(server: StubServer): String? = status(server).takeIf { it["status"] == "1" }?.get("location-id")
    }
}
