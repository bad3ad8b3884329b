// Stand-in for the purchases part of the app's server: the XML request process-inapp-purchases
// (app.billing3.PurchaseRequester) hands in the store purchases of the account its <authentication>
// names (an AccountsArea account, by its e-mail), from a device signed in to it (its
// activation-number); the server takes only products on sale (a bundle's store product of
// BundlesArea, a plan of SubscriptionsArea) with a token the Play Billing stand-in holds as owned
// (BillingClient.isOwned), keeps each purchase under the account's e-mail and answers with a
// receipt for each (app.billing2.PaymentViewModel and PurchaseResultMapper read them). A bought
// bundle is then held by the account (BundlesArea.userBundles); a plan bought with its promo
// code's trial starts the account's trial (SubscriptionsArea.trials). It rides on the XML route of
// LibraryArea, adding its handler to the request types registered there.
package stubserver.areas

import com.android.billingclient.api.BillingClient
import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PurchasesArea : StubServer.Area {

    /** One purchase the server took: store product, token and purchase time. */
    data class HeldPurchase(val productId: String, val token: String, val time: Long)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["process-inapp-purchases"] = { call ->
            val account = AccountsArea.ofDevice(server, call)
            val sent = PURCHASE.findAll(call.body).map {
                HeldPurchase(it.groupValues[1], it.groupValues[2], it.groupValues[3].toLongOrNull() ?: 0L)
            }.toList()
            val onSale = BundlesArea.bundles(server).mapNotNull { it.storeProductId } + SubscriptionsArea.plans(server).map { it.productId }
            if (account?.email == null) {
                StubServer.xml("<nd><response><error-code>1</error-code><error-message>Not signed in</error-message></response></nd>")
            } else if (sent.isEmpty() || sent.any { it.productId !in onSale || !BillingClient.isOwned(it.productId, it.token) }) {
                StubServer.xml("<nd><response><error-code>1</error-code><error-message>No valid purchase</error-message></response></nd>")
            } else {
                val email = account.email!!.lowercase()
                val held = purchases(server).getOrPut(email) { CopyOnWriteArrayList() }
                val fresh = sent.filter { p -> held.none { it.token == p.token } }
                fresh.forEach { held.add(it) }
                val bundles = BundlesArea.userBundles(server).getOrPut(email) { CopyOnWriteArrayList() }
                for (bundle in BundlesArea.bundles(server).filter { b -> fresh.any { it.productId == b.storeProductId } && bundles.none { it.bundle == b } }) {
                    bundles.add(BundlesArea.UserBundle(bundles.size + 1, bundle, "Active"))
                }
                if (fresh.any { p -> SubscriptionsArea.plans(server).any { it.productId == p.productId && it.promoCode != null } }) {
                    SubscriptionsArea.trials(server).add(email)
                }
                // One receipt a purchase, as the payment code reads them: processed, and new unless its token was held.
                val items = sent.joinToString("") {
                    "<receipt product-id=\"${it.productId}\" token=\"${it.token}\" is-processed=\"True\" is-new-order=\"${if (it in fresh) 1 else 0}\"/>"
                }
                StubServer.xml("<nd><response><error-code>0</error-code><receipts>$items</receipts></response></nd>")
            }
        }
    }

    companion object {
        const val PURCHASES = "purchases.held"
        private val PURCHASE = Regex(
            "<purchase><product-id>([^<]*)</product-id><token>([^<]*)</token><purchase-time>([^<]*)</purchase-time></purchase>")

        /** Purchases taken, by the account's e-mail (lower case). */
        @Suppress("UNCHECKED_CAST")
        fun purchases(server: StubServer): MutableMap<String, MutableList<HeldPurchase>> =
            server.data.getOrPut(PURCHASES) { ConcurrentHashMap<String, MutableList<HeldPurchase>>() }
                as MutableMap<String, MutableList<HeldPurchase>>

        /** The first plan that the account of [email] (lower case) bought, with its purchase; null when it bought none. */
        fun boughtPlan(server: StubServer, email: String): Pair<HeldPurchase, SubscriptionsArea.Plan>? =
            purchases(server)[email].orEmpty().firstNotNullOfOrNull { p -> SubscriptionsArea.plans(server).firstOrNull { it.productId == p.productId }?.let { p to it } }

        /** Whether the account of an XML request from its signed-in device may read title [cid] (null: any title): it bought a plan, which covers every title, or holds an active bundle that covers it. */
        fun active(server: StubServer, call: StubServer.Call, cid: String?): Boolean {
            val email = AccountsArea.ofDevice(server, call)?.email?.lowercase() ?: return false
            return boughtPlan(server, email) != null ||
                BundlesArea.userBundles(server)[email].orEmpty().any { it.statusName == "Active" && (cid == null || cid in it.bundle.cids) }
        }
    }
}
