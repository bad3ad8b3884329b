/*
 * Wraps one two-argument function as an RxJava BiConsumer, which discards the result, and as a
 * BiFunction, which casts the result to Pair.
 */
package accounts

import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.BiFunction

class BiFunctionAdapter(val function: (Any?, Any?) -> Any?) : BiConsumer<Any, Any>, BiFunction<Any, Any, Pair<*, *>> {
    override fun apply(first: Any, second: Any): Pair<*, *> = function(first, second) as Pair<*, *>

    override fun accept(first: Any, second: Any) {
        function(first, second)
    }
}
