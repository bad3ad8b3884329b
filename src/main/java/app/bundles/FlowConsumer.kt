package app.bundles

import iq.e_2
import kotlin.jvm.functions.Function1

/**
 * Forwards every value to function; kind plays no part.
 */
class FlowConsumer(
    val function: Function1<Any?, Any?>,
    val kind: Int
) : e_2<Any?> {

    override fun accept(value: Any?) {
        function(value)
    }
}
