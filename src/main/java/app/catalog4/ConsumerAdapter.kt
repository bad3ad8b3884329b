/*
 * Adapts one Kotlin function so RxJava can use it both as a Consumer, whose result is discarded,
 * and as a Predicate.
 */
package app.catalog4

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

class ConsumerAdapter(
    private val handler: (Any?) -> Any?,
    private val kind: Int
) : Predicate<Any>, Consumer<Any> {
    override fun accept(t: Any) {
        handler.invoke(t)
    }

    override fun test(t: Any): Boolean {
        // The handler must return a Boolean here; any other result, including null, makes the cast
        // throw.
        return handler.invoke(t) as Boolean
    }
}
