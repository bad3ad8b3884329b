// Stand-in for the purchases part of the app's server: the XML request process-inapp-purchases
// (app.billing3.PurchaseRequester) hands in the store purchases of the account; the server keeps
// each one under the account's service name and answers with a receipt for each (app.billing2.PaymentViewModel
// and PurchaseResultMapper read them). It rides on the XML
// route of LibraryArea, adding its handler to the request types registered there.
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PurchasesArea : StubServer.Area {

    /** One purchase the server took: store product, token and purchase time. */
    data class HeldPurchase(val productId: String, val token: String, val time: Long)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["process-inapp-purchases"] = { call ->
            val service = SERVICE.find(call.body)?.groupValues?.get(1) ?: ""
            val sent = PURCHASE.findAll(call.body).map {
                HeldPurchase(it.groupValues[1], it.groupValues[2], it.groupValues[3].toLongOrNull() ?: 0L)
            }.toList()
            if (sent.isEmpty() || sent.any { it.productId.isEmpty() || it.token.isEmpty() }) {
                StubServer.xml("<nd><response><error-code>1</error-code><error-message>No valid purchase</error-message></response></nd>")
            } else {
                val held = purchases(server).getOrPut(service) { CopyOnWriteArrayList() }
                val fresh = sent.filter { p -> held.none { it.token == p.token } }
                fresh.forEach { held.add(it) }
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
        private val SERVICE = Regex("<service-name>([^<]*)</service-name>")
        private val PURCHASE = Regex(
            "<purchase><product-id>([^<]*)</product-id><token>([^<]*)</token><purchase-time>([^<]*)</purchase-time></purchase>")

        /** Purchases taken, by the account's service name. */
        @Suppress("UNCHECKED_CAST")
        fun purchases(server: StubServer): MutableMap<String, MutableList<HeldPurchase>> =
            server.data.getOrPut(PURCHASES) { ConcurrentHashMap<String, MutableList<HeldPurchase>>() }
                as MutableMap<String, MutableList<HeldPurchase>>
    }
}
