package app.account.ui2

import app.billing2.PaymentData
import app.subscription.PaymentOptionsFragment

/**
 * Binding products lists them as the payment screen does, with the sign-in prompt.
 */
class PurchaseStatusFragment : PaymentOptionsFragment() {

    override fun bindProducts(paymentData: PaymentData) {
        super.bindProducts(paymentData)

        // The sign-in prompt is set up only when the view exists.
        view?.run {
            setupSignInPrompt(this)
        }
    }

    /**
     * The companion object is empty.
     */
    companion object
}
