package app.account.ui2

import app.billing2.PaymentData
import app.subscription.PaymentOptionsFragment as PaymentFragment

/**
 * Binding products shows only the loading state and sign-in prompt; no product list is built here.
 */
class PurchaseStatusFragment : PaymentFragment() {

    override fun bindProducts(paymentData: PaymentData) {
        setupLoadingBundlesView()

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
