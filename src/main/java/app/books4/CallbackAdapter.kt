package app.books4

import fq.z_2
import iq.e_2
import iq.i_2

/**
 * Bridges one Kotlin function to both callback interfaces; the variant has no effect on
 * forwarding.
 */
class CallbackAdapter(
        private val function: Function1<Any?, Any?>,
        // Identifies the call site; every variant forwards to [function] the same way.
        @Suppress("unused") private val variant: Int
) : i_2<Any, z_2<Any>>, e_2<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }

    /**
     * The function must return a z_2 here, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): z_2<Any> {
        return function.invoke(t) as z_2<Any>
    }

}
