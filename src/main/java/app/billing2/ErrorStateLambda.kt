/*
 * Publishes each received Throwable to the payment result state as an ErrorResult.
 */
package app.billing2

import app.account.ErrorResult

internal class ErrorStateLambda(private val viewModel: PaymentViewModel) : (Throwable) -> Unit {
  override fun invoke(p1: Throwable): Unit = viewModel.paymentResultState.setValue(ErrorResult(p1))
}
