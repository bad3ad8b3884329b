/*
 * Sends in-app purchases to the server as a process-inapp-purchases request whose body wraps the
 * purchase XML in a purchases element. A billing-library purchase is first built into one purchase
 * element and then goes through the same send path. The returned Single emits the server's
 * response.
 */
package app.billing3

import app.dq.DqRequest
import app.dq.DqResponse
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.Single
import app.network.RequestHelper

class PurchaseRequester(val requestHelper: RequestHelper) {

    fun sendPurchaseXml(service: Service, purchasesXml: String): Single<DqResponse> {
        return requestHelper.send(
            DqRequest(
                service.toServiceInfo(),
                "process-inapp-purchases",
                " <purchases>${purchasesXml}</purchases>"
            )
        )
    }

    fun sendGooglePurchase(service: Service, googlePurchase: Purchase): Single<DqResponse> {
        // Uses the first product, or an empty string when the list is empty, so no exception is
        // thrown here.
        val productId = googlePurchase.products.takeIf { it.isNotEmpty() }?.first().orEmpty()
        val purchaseXml = "<purchase><product-id>" +
            productId +
            "</product-id><token>" +
            googlePurchase.purchaseToken +
            "</token><purchase-time>" +
            googlePurchase.purchaseTime +
            "</purchase-time></purchase>"

        return sendPurchaseXml(service, purchaseXml)
    }
}
