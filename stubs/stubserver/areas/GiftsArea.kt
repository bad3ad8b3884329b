// Stand-in for the gift campaigns of the app's server: a campaign's promo block
// (v1/gifts/campaigns/{id}/promoblock), which the campaign landing screen shows, and its gift
// (gifts/campaigns/{id}/allocategift/): the campaign's issue given to the signed-in account of the
// bearer token (AccountsArea), kept per account; OrdersArea then counts that account active and
// lets it order the issue.
// Tests and the start add campaigns with add(); an unknown campaign is answered 404, a request of
// no account 401.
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
        server.route("POST", "gifts/campaigns/([^/]+)/allocategift/?") { call, match ->
            val campaign = campaigns(server)[match.groupValues[1]] ?: return@route StubServer.error(404, "No such campaign")
            val token = call.header("Authorization")?.removePrefix("Bearer ")?.trim()
            if (token == null || AccountsArea.accounts(server)[token] == null) return@route StubServer.error(401, "Not signed in")
            gifts(server).getOrPut(token) { java.util.concurrent.CopyOnWriteArraySet() }.add(campaign.getAsJsonObject("giftItem").get("key").asString)
            StubServer.json("{}")
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun campaigns(server: StubServer) =
            server.data.getOrPut("gifts.campaigns") { ConcurrentHashMap<String, JsonObject>() } as ConcurrentHashMap<String, JsonObject>

        /** The issues (cid:yyyyMMdd) given to each account, by its token. */
        @Suppress("UNCHECKED_CAST")
        fun gifts(server: StubServer) =
            server.data.getOrPut("gifts.allocated") { ConcurrentHashMap<String, MutableSet<String>>() } as ConcurrentHashMap<String, MutableSet<String>>

        /** Whether the account named [email] was given the issue [key] (cid:yyyyMMdd), or any issue. */
        fun given(server: StubServer, email: String?, key: String? = null) = AccountsArea.accounts(server).entries.any { (token, account) ->
            account.email.equals(email, true) && gifts(server)[token].orEmpty().let { if (key == null) it.isNotEmpty() else key in it }
        }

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
