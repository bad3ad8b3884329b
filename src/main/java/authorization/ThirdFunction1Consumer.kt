package authorization

import io.reactivex.rxjava3.functions.Consumer

/**
 * Wraps any one-argument Kotlin function as an RxJava Consumer, so that it can be passed to an Rx
 * subscribe call.
 */
class ThirdFunction1Consumer(val function: Function1<*, *>, val index: Int): Consumer<Any> {
    override fun accept(value: Any) {
        // The cast is unchecked: a value of the wrong type only fails inside the wrapped function.
        @Suppress("UNCHECKED_CAST")
        val callback = function as Function1<Any, Any?>
        // every index forwards the value to the wrapped callback
        when (index) {
            0 -> callback.invoke(value)
            1 -> callback.invoke(value)
            2 -> callback.invoke(value)
            3 -> callback.invoke(value)
            4 -> callback.invoke(value)
            5 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }
}
