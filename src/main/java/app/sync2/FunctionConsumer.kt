package app.sync2

import io.reactivex.rxjava3.functions.Consumer

/**
 * Wraps a plain function as a consumer; variant tells the call sites apart.
 */
class FunctionConsumer(private val function: (Any?) -> Unit, private val variant: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
