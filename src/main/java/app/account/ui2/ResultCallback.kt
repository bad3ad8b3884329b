/*
 * Passes an order confirmation result to the StartOrder request's completion, then clears the
 * owning fragment's adapter.
 */
package app.account.ui2

import app.account.OrderHelper
import app.billing2.NewsAction

class ResultCallback(
    val request: NewsAction.StartOrder,
    val owner: PaymentOptionsFragment
) : OrderHelper.ConfirmCallback {

    override fun onResult(result: Boolean) {
        request.completion(result)
        owner.adapter = null
    }
}
