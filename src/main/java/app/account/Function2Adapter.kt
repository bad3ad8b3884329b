/*
 * Wraps one two-argument function as an RxJava BiFunction, whose result must be a Pair or the cast
 * throws, and as a BiConsumer that drops the result.
 */
package app.account

import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.BiFunction

class Function2Adapter(private val function : (Any?, Any?) -> Any?) : BiFunction<Any, Any, Pair<*, *>>, BiConsumer<Any, Any> {
    override fun apply(t1: Any, t2: Any): Pair<*, *> {
        return function(t1, t2) as Pair<*, *>
    }

    override fun accept(p1: Any, p2: Any) {
        function(p1, p2)
    }
}
