// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central does
// not serve. There is no store here: every query answers unpaid (no purchases) and nothing can be
// bought through it; only a test's own call to recordPurchaseForTest may set a purchase.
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
    val purchaseState: Int get() = if (json.optInt("purchaseState", 1) == 4) 2 else 1
    override fun toString() = "Purchase. Json: $originalJson"
}

class PurchaseHistoryRecord(val originalJson: String, val signature: String) {
    val products: List<String> get() = Purchase(originalJson, signature).products
    val purchaseToken: String get() = Purchase(originalJson, signature).purchaseToken
}

class ProductDetails(val productId: String, val productType: String) {
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null

    class SubscriptionOfferDetails(val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val priceAmountMicros: Long, val formattedPrice: String, val priceCurrencyCode: String)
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
        const val ITEM_NOT_OWNED = 8
    }

    /** Answers the purchases of that type that a test recorded; none otherwise (unpaid). */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(BillingResult(), recorded.filter { it.first == params.productType }.map { it.second }.toMutableList())
    }

    class Builder(private val context: Context) {
        fun build() = BillingClient(context.applicationContext ?: context)
    }

    companion object {
        private val recorded = CopyOnWriteArrayList<Pair<String, Purchase>>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)

        /** For tests only: records a purchase the store will then report as owned. */
        @JvmStatic fun recordPurchaseForTest(productType: String, purchase: Purchase) {
            recorded.add(productType to purchase)
        }

        @JvmStatic fun clearPurchasesForTest() = recorded.clear()
    }
}
