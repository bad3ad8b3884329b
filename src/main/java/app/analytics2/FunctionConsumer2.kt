package app.analytics2

/**
 * Wraps a Kotlin function as a Consumer so it can be passed where that interface is expected.
 */
class FunctionConsumer2(handler: (Any?) -> Unit, kind: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    // Tag of the call site that created this consumer; every kind forwards the value to the handler
    @JvmField
    val kind = kind

    @JvmField
    val handler = handler

    /**
     * The value goes to the handler unchanged, null included.
     */
    override fun accept(any: Any) {
        handler(any)
    }
}
