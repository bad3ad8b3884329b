/*
 * Turns a DqResponse into the payment result state. Errors become an ErrorResult, and successes
 * become a Success that wraps the next NewsAction.
 */
package app.billing2

import app.account.ErrorResult
import app.account.Success
import app.dq.DqError
import app.dq.DqResponse
import app.dq.DqSuccess

internal class PurchaseResultMapper(private val viewModel: PaymentViewModel) : (DqResponse) -> Unit {
  override fun invoke(p1: DqResponse): Unit = viewModel.paymentResultState.setValue(
    when (val state = p1.response) {
      is DqError -> ErrorResult(state.exception)
      is DqSuccess -> {
        // Finds the first receipts child whose is-new-order attribute equals "1". A missing xml or
        // receipts node yields null.
        val event = state.xml
          ?.getChildByName("receipts")
          ?.children
          ?.firstOrNull { it.attributes["is-new-order"] == "1" }

        val result = if (event == null) {
          NewsAction.Back
        } else {
          val response = viewModel._getIssueResponse

          // An issue with hasDigital opens in the reader, and any other issue is downloaded. With
          // no new order, or with a response of another kind, the action is Back.
          if (response.hasDigital) NewsAction.OpenAvailableNewspaper(response) else NewsAction.DownloadAvailableNewspaper(response)
        }

        Success(result)
      }
      else -> Success(NewsAction.Back)
    },
  )
}
