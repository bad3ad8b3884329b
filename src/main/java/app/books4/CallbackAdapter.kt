package app.books4

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * Bridges one Kotlin function to both callback interfaces; the variant has no effect on
 * forwarding.
 */
class CallbackAdapter(
        private val function: Function1<Any?, Any?>,
        // Identifies the call site; every variant forwards to [function] the same way.
        @Suppress("unused") private val variant: Int
) : Function<Any, SingleSource<Any>>, Consumer<Any> {
    override fun accept(t: Any) {
        function.invoke(t)
    }

    /**
     * The function must return a SingleSource here, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): SingleSource<Any> {
        return function.invoke(t) as SingleSource<Any>
    }

}
