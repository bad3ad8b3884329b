package app.subscription

class ScreenRefresher(private val host:PaymentOptionsFragment) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // Always delivers result 0 with no data.
        host.deliverResult(0, null)
    }
}
