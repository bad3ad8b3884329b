package app.account

/** The purchase flow's callbacks and the event it posts once an item is bought. */
object PaymentController {
    /** Hears whether a payment went through. */
    interface OnPaymentListener {
        fun onPaymentResult(success: Boolean)
    }

    /** An item was bought: on the service named, and the issue bought when it was one. */
    class ItemPurchasedEvent(val serviceName: String?, val issueId: String?)
}
