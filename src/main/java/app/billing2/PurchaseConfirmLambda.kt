/*
 * Records a completed purchase, first as an analytics tracker event and then through the view
 * model's tracking of this Purchase.
 */
package app.billing2

import com.android.billingclient.api.Purchase

class PurchaseConfirmLambda(private val viewModel: PaymentViewModel, private val purchase: Purchase) : () -> Unit {
  override fun invoke() {
    viewModel.analyticsTracker.trackPurchase()
    viewModel.trackPurchase(purchase)
  }
}
