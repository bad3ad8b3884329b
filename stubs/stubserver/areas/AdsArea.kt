// Stand-in for the ad configuration part of the app's server: the XML request
// get-google-ads-banners answers the banners the server holds (server.data[BANNERS], attribute
// maps as the app reads them) for the placements the request names.
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

class AdsArea : StubServer.Area {

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-google-ads-banners"] = { call ->
            val asked = PLACEMENT.findAll(call.body).map { it.groupValues[1] }.toSet()
            val items = banners(server).filter { it["placement"] in asked }.joinToString("") { banner ->
                banner.entries.joinToString(" ", "<banner ", " />") { "${it.key}=\"${it.value}\"" }
            }
            StubServer.xml("<nd><response><error-code>0</error-code><googleAds>$items</googleAds></response></nd>")
        }
    }

    companion object {
        const val BANNERS = "ads.banners"
        private val PLACEMENT = Regex("<placement>([^<]+)</placement>")

        @Suppress("UNCHECKED_CAST")
        fun banners(server: StubServer): MutableList<Map<String, String>> =
            server.data.getOrPut(BANNERS) { CopyOnWriteArrayList<Map<String, String>>() } as MutableList<Map<String, String>>
    }
}
