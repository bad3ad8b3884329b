package app.data2

import android.database.sqlite.SQLiteDatabase
import app.billing.BillingManager
import com.android.billingclient.api.Purchase
import logging.Logger

class PurchaseAcknowledger(
    val purchase: Any?,
    val owner: Any?,
    val callback: Any?
) : CampaignGiftViewHolder.Function {

    /**
     * Here the three fields mean owner, insert statement and query text, not the names they carry.
     */
    override fun apply(o: Any?): Any? {
        val owner = this.purchase as CampaignGiftViewHolder
        val insert = this.owner as String
        val query = this.callback as String

        val database = o as SQLiteDatabase
        // The insert runs before the query, so the cursor reads rows as they stand after it.
        database.compileStatement(insert).execute()

        val eventsCursor = database.rawQuery(query, null)

        // Rows from the query are reported as dropped before the delete below removes events with
        // 16 or more attempts.
        CampaignGiftViewHolder.useCursor(eventsCursor, CursorRetryHandler(owner))
        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16")
            .execute()

        return null
    }

    fun onAcknowledged(result: com.android.billingclient.api.BillingResult) {
        val purchase = this.purchase as Purchase
        val owner = this.owner as BillingManager
        val callback = this.callback as kotlin.jvm.functions.Function0<kotlin.Unit>

        // Code 0 counts as success; any other code retries the acknowledgement with the same
        // purchase and callback, with no limit on attempts.
        if (result.a == 0) {
            Logger.Default.tag("Payment")
            Logger.Default.log("item acknowledged: $purchase")
            // Processing is cleared before the callback runs.
            owner.processing.emit(false)
            callback()
        } else {
            Logger.Default.tag("Payment")
            Logger.Default.log("error: " + result.a + " acknowledging item: $purchase" + ", trying again")
            owner.acknowledge(purchase, callback)
        }
    }
}
