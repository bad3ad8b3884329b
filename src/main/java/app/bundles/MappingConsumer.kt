package app.bundles

import iq.e_2
import iq.i_2
import kotlin.jvm.functions.Function1

/**
 * Serves as both consumer and mapper; accept drops the result that apply returns.
 */
class MappingConsumer<T, R>(
    val function: Function1<T, R>,
    val kind: Int
) : e_2<T>, i_2<T, R> {

    override fun accept(t: T) {
        function(t)
    }

    override fun apply(t: T): R {
        return function(t)
    }
}
