// Stand-in for the gift campaigns of the app's server: a campaign's promo block
// (v1/gifts/campaigns/{id}/promoblock), which the campaign landing screen shows. Tests and the start
// add campaigns with add(); an unknown campaign is answered 404.
package stubserver.areas

import com.google.gson.JsonObject
import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap

class GiftsArea : StubServer.Area {

    override fun install(server: StubServer) {
        server.route("GET", "v1/gifts/campaigns/([^/]+)/promoblock") { _, match ->
            campaigns(server)[match.groupValues[1]]?.let { StubServer.json(it.toString()) }
                ?: StubServer.error(404, "No such campaign")
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun campaigns(server: StubServer) =
            server.data.getOrPut("gifts.campaigns") { ConcurrentHashMap<String, JsonObject>() } as ConcurrentHashMap<String, JsonObject>

        /** A campaign giving the issue [key] of publication [cid], with its offer's [text] and [motto]. */
        fun add(server: StubServer, id: String, cid: String, key: String, text: String? = null, motto: String? = null) {
            campaigns(server)[id] = JsonObject().apply {
                addProperty("campaignId", id)
                add("giftItem", JsonObject().apply { addProperty("cid", cid); addProperty("key", key) })
                add("offer", JsonObject().apply { addProperty("text", text); addProperty("motto", motto) })
            }
        }
    }
}
