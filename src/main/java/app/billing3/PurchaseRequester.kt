package app.billing3

import app.dq.DqRequest
import app.dq.DqResponse
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.Single
import gr.CollectionUtils4
import qi.RequestHelper

class PurchaseRequester(val requestHelper: RequestHelper) {

    /**
     * purchasesXml is wrapped in a single purchases element. It may hold several purchase
     * elements.
     */
    fun sendPurchaseXml(service: Service, purchasesXml: String): fq.Single<DqResponse> {
        return requestHelper.send(
            DqRequest(
                service.toServiceInfo(),
                "process-inapp-purchases",
                " <purchases>${purchasesXml}</purchases>"
            )
        )
    }

    fun sendGooglePurchase(service: Service, googlePurchase: Purchase): fq.Single<DqResponse> {
        // An empty product list yields an empty product-id instead of throwing.
        val productId = googlePurchase.c().takeIf { it.isNotEmpty() }?.let { CollectionUtils4.first(it) as String }.orEmpty()
        // Same element layout as PurchaseRecordXmlMapper, so both paths send a matching format.
        val purchaseXml = "<purchase><product-id>" +
            productId +
            "</product-id><token>" +
            googlePurchase.a() +
            "</token><purchase-time>" +
            googlePurchase.c.optLong("purchaseTime") +
            "</purchase-time></purchase>"

        return sendPurchaseXml(service, purchaseXml)
    }
}
