// Stand-in for the bundles part of the app's server: the XML request get-bundles lists the bundles
// on sale that the server holds (app.tasks.ServiceTask, for app.bundles.SubscriptionBundleManager),
// get-active-user-bundles the bundles held by the account its <authentication> names, from a device
// signed in to it (a bundle bought through PurchasesArea), each with its status and its titles
// (app.catalog4.BundleLoader), but those cancelled or expired; DELETE v1/accounts/current/bundles/<id>
// cancels the bundle of that user product id that the REST request's account holds
// (app.catalog4.CatalogRequests.cancelBundle).
// Tests put bundles on sale in with bundles(server).
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BundlesArea : StubServer.Area {

    /** One bundle on sale: its product id and name, the titles it holds, its price, period (e.g. 1 "M"), start date and store product. */
    class HeldBundle(val productId: Int, val name: String, val cids: List<String>, val price: String = "9.99",
                     val periodCount: Int = 1, val periodUnit: String = "M", val subscription: Boolean = true,
                     val startDate: String = "2026-01-01", val storeProductId: String? = null)

    /** A bundle the account holds: the user's product id, the bundle and its status name. */
    class UserBundle(val userProductId: Int, val bundle: HeldBundle, @Volatile var statusName: String)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-bundles"] = { _ ->
            val items = bundles(server).joinToString("") { b ->
                "<bundle product-id=\"${b.productId}\" product-name=\"${b.name}\" status=\"1\" is-subscription=\"${b.subscription}\" " +
                    "issue-date-to=\"${b.periodCount}\" issue-date-to-type=\"${b.periodUnit}\" bundle-price=\"${b.price}\" bundle-start-date=\"${b.startDate}\"" +
                    (b.storeProductId?.let { " app-product-id=\"$it\"" } ?: "") + ">" +
                    "<cids>" + b.cids.joinToString("") { "<item cid=\"$it\" issue-date=\"${b.startDate}\" issue-weekdays=\"AllDays\"/>" } + "</cids></bundle>"
            }
            // The bundles on sale form one group (a bundle in no group counts as chosen already).
            val group = "<bundle-groups><bundle-group bundleIds=\"${bundles(server).joinToString(",") { it.productId.toString() }}\"/></bundle-groups>"
            StubServer.xml("<nd><response><error-code>0</error-code><bundles>$items</bundles>$group</response></nd>")
        }
        LibraryArea.xmlTypes(server)["get-active-user-bundles"] = { call ->
            val email = AccountsArea.ofDevice(server, call)?.email?.lowercase()
            val items = held(server, email).joinToString("") { u ->
                "<user-bundle user-product-id=\"${u.userProductId}\" product-id=\"${u.bundle.productId}\" product-name=\"${u.bundle.name}\" " +
                    "is-subscription=\"${if (u.bundle.subscription) 1 else 0}\" issue-date-to=\"${u.bundle.periodCount}\" " +
                    "issue-date-to-type=\"${u.bundle.periodUnit}\" formatted-bundle-price=\"${u.bundle.price}\" status-name=\"${u.statusName}\">" +
                    "<bundle-items>" + u.bundle.cids.joinToString("") { cid ->
                        val name = CatalogArea.titles(server).firstOrNull { it.cid == cid }?.name.orEmpty()
                        "<item publication-cid=\"$cid\" publication-name=\"${StubServer.esc(name)}\"/>"
                    } + "</bundle-items></user-bundle>"
            }
            StubServer.xml("<nd><response><error-code>0</error-code></response><user-bundles>$items</user-bundles></nd>")
        }
        server.route("DELETE", "v1/accounts/current/bundles/([^/]+)") { call, match ->
            val account = AccountsArea.account(server, call) ?: return@route StubServer.error(401, "Not signed in")
            val held = held(server, account.email?.lowercase()).firstOrNull { it.userProductId.toString() == match.groupValues[1] }
                ?: return@route StubServer.error(404, "No such bundle: ${match.groupValues[1]}")
            held.statusName = "Cancelled"
            StubServer.json("{}")
        }
    }

    companion object {
        const val BUNDLES = "bundles.held"
        const val USER_BUNDLES = "bundles.user"
        /** The status names (app.bundles.StatusType) of bundles the account no longer holds. */
        private val ENDED = setOf("Cancelled", "Expired")

        @Suppress("UNCHECKED_CAST")
        fun bundles(server: StubServer): MutableList<HeldBundle> =
            server.data.getOrPut(BUNDLES) { CopyOnWriteArrayList<HeldBundle>() } as MutableList<HeldBundle>

        /** The bundles each account holds, by its e-mail (lower case). */
        @Suppress("UNCHECKED_CAST")
        fun userBundles(server: StubServer): MutableMap<String, MutableList<UserBundle>> =
            server.data.getOrPut(USER_BUNDLES) { ConcurrentHashMap<String, MutableList<UserBundle>>() } as MutableMap<String, MutableList<UserBundle>>

        /** The bundles the account of [email] (lower case) still holds: none cancelled or expired. */
        private fun held(server: StubServer, email: String?): List<UserBundle> =
            email?.let { userBundles(server)[it] }.orEmpty().filter { it.statusName !in ENDED }
    }
}
