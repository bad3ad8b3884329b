/*
 * Adapts any one-argument Kotlin function into an RxJava Consumer, so that it can be passed to
 * subscribe.
 */
package authorization

import io.reactivex.rxjava3.functions.Consumer

class FirstFunction1Consumer(val function: Function1<*, *>, val index: Int): Consumer<Any> {
    override fun accept(value: Any) {
        // The cast is unchecked, so a value of the wrong type fails only once the wrapped function
        // uses it.
        @Suppress("UNCHECKED_CAST")
        val callback = function as Function1<Any, Any?>
        // every index forwards the value to the wrapped callback
        when (index) {
            0 -> callback.invoke(value)
            1 -> callback.invoke(value)
            2 -> callback.invoke(value)
            3 -> callback.invoke(value)
            4 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }
}
