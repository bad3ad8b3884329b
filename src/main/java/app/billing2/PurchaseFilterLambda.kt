/*
 * Concatenates purchase history records into one XML string and sends it for the issue response's
 * service.
 */
package app.billing2

import app.billing3.PurchaseRecordXmlMapper
import com.android.billingclient.api.PurchaseHistoryRecord

internal class PurchaseFilterLambda(private val viewModel: PaymentViewModel) : (List<PurchaseHistoryRecord>) -> Any? {
  override fun invoke(p1: List<PurchaseHistoryRecord>): Any? {
    // service!! throws if the issue response has no service, and records with no products are
    // dropped.
    return viewModel.inAppDataSource.sendPurchaseXml(
      viewModel.issueResponse.service!!,
      p1.filter {
        it.products.isNotEmpty()
      }.joinToString("") { PurchaseRecordXmlMapper.invoke(it) },
    )
  }
}
