/*
 * Turns one purchase history record into a single purchase XML element that holds its first
 * product id, token and purchase time, the last two read from the record's original JSON.
 */
package app.billing3

import com.android.billingclient.api.PurchaseHistoryRecord

object PurchaseRecordXmlMapper : Function1<PurchaseHistoryRecord, String> {
    override fun invoke(purchase: PurchaseHistoryRecord): String {
        // Expects at least one product; only the first one is written.
        val productId = purchase.products.get(0)
        val details = org.json.JSONObject(purchase.originalJson)
        // Reads "token", falls back to "purchaseToken", and gives an empty string when neither key
        // is present.
        val token = details.optString("token", details.optString("purchaseToken"))
        // A missing purchase time is written as 0.
        val purchaseTime = details.optLong("purchaseTime")
        return "<purchase>" +
            "<product-id>${productId}</product-id>" +
            "<token>${token}</token>" +
            "<purchase-time>${purchaseTime}</purchase-time>" +
            "</purchase>"
    }
}
