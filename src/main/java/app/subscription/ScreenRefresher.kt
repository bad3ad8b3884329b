/*
 * Invoking it calls the payment fragment's deliverResult with 0 and null.
 */
package app.subscription

class ScreenRefresher(private val host:PaymentOptionsFragment) : () -> Unit {
    override fun invoke() {
        host.deliverResult(0, null)
    }
}
