// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central does
// not serve. The store connects and knows the products a test gives it (addProductForTest), with
// their prices; it answers unpaid: no purchase is owned and a purchase flow ends without one. Only a
// test's own call to recordPurchaseForTest sets a purchase, which the store then reports as owned
// and which ends the purchase flow of its product. The stand-in server (same JVM) asks isOwned
// whether a purchase token sent to it is one the store holds as owned.
package com.android.billingclient.api

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

class BillingResult(val responseCode: Int = BillingClient.BillingResponseCode.OK, val debugMessage: String = "")

class Purchase(val originalJson: String, val signature: String) {
    private val json = org.json.JSONObject(originalJson)
    val products: List<String>
        get() = json.optJSONArray("productIds")?.let { a -> List(a.length()) { a.getString(it) } }
            ?: listOfNotNull(json.optString("productId").ifEmpty { null })
    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))
    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing", false)
    val purchaseState: Int get() = if (json.optInt("purchaseState", 1) == 4) 2 else 1
    override fun toString() = "Purchase. Json: $originalJson"
}

class PurchaseHistoryRecord(val originalJson: String, val signature: String) {
    val products: List<String> get() = Purchase(originalJson, signature).products
    val purchaseToken: String get() = Purchase(originalJson, signature).purchaseToken
}

class ProductDetails(val productId: String, val productType: String, val name: String = "", val title: String = "", val description: String = "",
                     val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null,
                     val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null) {

    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

    class SubscriptionOfferDetails(val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val priceAmountMicros: Long, val formattedPrice: String, val priceCurrencyCode: String, val billingPeriod: String = "P1M")
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var type = BillingClient.ProductType.SUBS
        fun setProductType(productType: String) = apply { type = productType }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, token: String)
}

class BillingClient private constructor(val context: Context) {
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_NOT_OWNED = 8
    }

    private var purchasesListener: PurchasesUpdatedListener? = null

    /** The store connects at once. */
    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {}

    /** The flow starts for a product the store knows; it ends later, on the main thread, with the
     *  purchase a test recorded for that product, else unpaid (cancelled, no purchase). */
    fun launchBillingFlow(activity: android.app.Activity, params: BillingFlowParams): BillingResult {
        val ids = params.productDetails.map { it.productId }
        if (ids.isEmpty() || ids.any { id -> products.none { it.productId == id } }) {
            return BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No such product")
        }
        val bought = recorded.map { it.second }.filter { p -> p.products.any { it in ids } }
        val listener = purchasesListener
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            if (bought.isEmpty()) listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Not paid"), null)
            else listener?.onPurchasesUpdated(BillingResult(), bought.toMutableList())
        }
        return BillingResult()
    }

    /** The store's products of the asked ids and type, among those a test gave it. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val found = products.filter { p -> params.products.any { it.productId == p.productId && it.productType == p.productType } }
        listener.onProductDetailsResponse(BillingResult(), found.toMutableList())
    }

    /** Only a purchase a test recorded can be consumed; it is then no longer owned. As the real client
     *  does, the answer comes later, posted to the main thread (never inside the call). */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val owned = recorded.firstOrNull { it.second.purchaseToken == params.purchaseToken }
        if (owned != null) recorded.remove(owned)
        val result = BillingResult(if (owned != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)
        android.os.Handler(android.os.Looper.getMainLooper()).post { listener.onConsumeResponse(result, params.purchaseToken) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val owned = recorded.any { it.second.purchaseToken == params.purchaseToken }
        listener.onAcknowledgePurchaseResponse(BillingResult(if (owned) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    /** Answers the purchases of that type that a test recorded; none otherwise (unpaid). */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(BillingResult(), recorded.filter { it.first == params.productType }.map { it.second }.toMutableList())
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(context.applicationContext ?: context).also { it.purchasesListener = listener }
    }

    companion object {
        private val recorded = CopyOnWriteArrayList<Pair<String, Purchase>>()
        private val products = CopyOnWriteArrayList<ProductDetails>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)

        /** For tests only: records a purchase the store will then report as owned. */
        @JvmStatic fun recordPurchaseForTest(productType: String, purchase: Purchase) {
            recorded.add(productType to purchase)
        }

        /** Whether the store holds a purchase of [productId] with [token] as owned. */
        @JvmStatic fun isOwned(productId: String, token: String) =
            recorded.any { it.second.purchaseToken == token && productId in it.second.products }

        @JvmStatic fun clearPurchasesForTest() {
            recorded.clear()
            products.clear()
        }

        /** For tests only: a product the store sells, with its price. */
        @JvmStatic fun addProductForTest(product: ProductDetails) {
            products.add(product)
        }
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: MutableList<ProductDetails>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetails: List<ProductDetails>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder {
            private var details: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
            fun build() = ProductDetailsParams(details!!)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private val list = ArrayList<ProductDetails>()
        fun setProductDetailsParamsList(params: List<ProductDetailsParams>) = apply { list.addAll(params.map { it.productDetails }) }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val products: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var id = ""
            private var type = BillingClient.ProductType.SUBS
            fun setProductId(productId: String) = apply { id = productId }
            fun setProductType(productType: String) = apply { type = productType }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private val list = ArrayList<Product>()
        fun setProductList(products: List<Product>) = apply { list.addAll(products) }
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}
