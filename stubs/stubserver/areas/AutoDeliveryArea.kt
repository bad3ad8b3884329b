// Stand-in for the auto-delivery part of the app's server (XML requests): create-order2 subscribes
// the account the request's <authentication> names, from a device signed in to it (AccountsArea), to
// a title (CID) of CatalogArea, for the device whose activation-id it sends (one of the account's),
// and answers with the status "AddOrder OK"; an unknown title or activation
// is refused with another status. get-subscriptions lists the account's subscriptions (item-id,
// cid, and the title's name, country and language), delete-order removes one by its item-id
// (error-code 1 when there is none).
package stubserver.areas

import stubserver.StubServer
import stubserver.StubServer.Companion.tag
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class AutoDeliveryArea : StubServer.Area {

    /** One title delivered automatically to a service's devices. */
    class Subscription(val itemId: Long, val cid: String, val title: String, val withSupplements: Boolean)

    override fun install(server: StubServer) {
        val types = LibraryArea.xmlTypes(server)
        types["create-order2"] = { call ->
            val account = AccountsArea.ofDevice(server, call)
            val cid = tag(call.body, "CID") ?: ""
            val activation = tag(call.body, "activation-id") ?: ""
            val title = CatalogArea.titles(server).firstOrNull { it.cid == cid }
            val status = when {
                account == null || account.devices.none { it.activationNumber == activation } -> "AddOrder Failed: unknown activation"
                title == null -> "AddOrder Failed: unknown title"
                else -> {
                    val held = subscriptions(server, call)
                    held.removeIf { it.cid == cid }
                    held.add(Subscription(nextId(server).incrementAndGet(), cid, title.name, tag(call.body, "include-supplements") == "1"))
                    "AddOrder OK"
                }
            }
            StubServer.xml("<nd><response><error-code>0</error-code><status>$status</status></response></nd>")
        }
        types["get-subscriptions"] = { call ->
            val items = subscriptions(server, call).joinToString("") {
                val title = CatalogArea.titles(server).firstOrNull { t -> t.cid == it.cid }
                "<subscription item-id=\"${it.itemId}\" cid=\"${it.cid}\" title=\"${it.title}\" country=\"${title?.country.orEmpty()}\" language=\"${title?.language.orEmpty()}\"/>"
            }
            StubServer.xml("<nd><response><error-code>0</error-code>$items</response></nd>")
        }
        types["delete-order"] = { call ->
            val id = tag(call.body, "item-id")?.toLongOrNull()
            val removed = subscriptions(server, call).removeIf { it.itemId == id }
            StubServer.xml("<nd><response><error-code>${if (removed) 0 else 1}</error-code></response></nd>")
        }
    }

    companion object {
        const val SUBSCRIPTIONS = "autodelivery."

        /** The subscriptions of the account with [email] (lower case). */
        @Suppress("UNCHECKED_CAST")
        fun subscriptions(server: StubServer, email: String): MutableList<Subscription> =
            server.data.getOrPut(SUBSCRIPTIONS + email) { CopyOnWriteArrayList<Subscription>() } as MutableList<Subscription>

        /** The subscriptions of an XML request's account, from a device signed in to it (none for another device). */
        fun subscriptions(server: StubServer, call: StubServer.Call) =
            AccountsArea.ofDevice(server, call)?.email?.let { subscriptions(server, it.lowercase()) } ?: mutableListOf()

        private fun nextId(server: StubServer) = server.data.getOrPut("autodelivery.ids") { AtomicLong() } as AtomicLong
    }
}
