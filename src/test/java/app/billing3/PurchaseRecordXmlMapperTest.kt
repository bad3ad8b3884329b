/*
 * Checks how PurchaseRecordXmlMapper turns a store purchase-history record into the purchase XML
 * element: product id, token and purchase time, in that order.
 */
package app.billing3

import com.android.billingclient.api.PurchaseHistoryRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseRecordXmlMapperTest {

    @Test
    fun purchaseHistoryBecomesThePurchaseElementSentToTheServer() {
        val record = PurchaseHistoryRecord("""{"productIds":["monthly"],"purchaseToken":"tok-1","purchaseTime":1700}""", "sig")
        assertEquals(
            "<purchase><product-id>monthly</product-id><token>tok-1</token><purchase-time>1700</purchase-time></purchase>",
            PurchaseRecordXmlMapper(record)
        )
        // This record carries its token under "token" and has no purchaseTime. The mapper still
        // puts out tok-2, and it writes 0 for the missing time.
        val bare = PurchaseHistoryRecord("""{"productIds":["single"],"token":"tok-2"}""", "sig")
        assertEquals(
            "<purchase><product-id>single</product-id><token>tok-2</token><purchase-time>0</purchase-time></purchase>",
            PurchaseRecordXmlMapper(bare)
        )
    }
}
