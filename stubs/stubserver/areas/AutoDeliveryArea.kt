// Stand-in for the auto-delivery part of the app's server (app.subscription4): the XML request
// create-order2 subscribes the account (its service-name) to a title the server holds (CatalogArea)
// and answers "AddOrder OK", delivering the title's latest issue to the account's library
// (LibraryArea), as the server does for its subscribers; a title it does not hold is refused.
// get-subscriptions lists the account's subscriptions, delete-order ends one (item-id).
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

class AutoDeliveryArea : StubServer.Area {

    /** One subscription of an account: its item id and the title's cid and name. */
    class HeldSubscription(val itemId: Long, val account: String, val cid: String, val title: String)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["create-order2"] = { call ->
            val cid = tag(call.body, "CID") ?: ""
            val title = CatalogArea.titles(server).firstOrNull { it.cid == cid }
            if (title == null) {
                StubServer.xml("<nd><response><error-code>0</error-code><status>No such title: $cid</status></response></nd>")
            } else {
                val held = subscriptions(server)
                if (held.none { it.account == account(call) && it.cid == cid }) held.add(HeldSubscription(held.size + 1L, account(call), cid, title.name))
                title.issueDates.firstOrNull()?.filter { it.isDigit() }?.let { date ->
                    val issues = LibraryArea.issues(server)
                    val issueId = cid + date + "00000000001001"
                    if (issues.none { it.issueId == issueId }) issues.add(LibraryArea.HeldIssue(issues.size + 1L, issueId, title.name, 2, emptyMap()))
                }
                StubServer.xml("<nd><response><error-code>0</error-code><status>AddOrder OK</status></response></nd>")
            }
        }
        LibraryArea.xmlTypes(server)["get-subscriptions"] = { call ->
            val items = subscriptions(server).filter { it.account == account(call) }.joinToString("") {
                "<subscription item-id=\"${it.itemId}\" cid=\"${it.cid}\" title=\"${it.title}\" country=\"\" language=\"\"/>"
            }
            StubServer.xml("<nd><response><error-code>0</error-code>$items</response></nd>")
        }
        LibraryArea.xmlTypes(server)["delete-order"] = { call ->
            val id = tag(call.body, "item-id")?.toLongOrNull()
            subscriptions(server).removeAll { it.account == account(call) && it.itemId == id }
            StubServer.xml("<nd><response><error-code>0</error-code></response></nd>")
        }
    }

    private fun account(call: StubServer.Call) = tag(call.body, "service-name") ?: ""

    private fun tag(body: String, name: String): String? = Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1)

    companion object {
        const val SUBSCRIPTIONS = "autodelivery.subscriptions"

        @Suppress("UNCHECKED_CAST")
        fun subscriptions(server: StubServer): MutableList<HeldSubscription> =
            server.data.getOrPut(SUBSCRIPTIONS) { CopyOnWriteArrayList<HeldSubscription>() } as MutableList<HeldSubscription>
    }
}
