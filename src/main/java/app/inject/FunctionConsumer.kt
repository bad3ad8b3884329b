package app.inject

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

// Adapts a Kotlin function to both Rx callback interfaces; type tells the call sites apart.
class FunctionConsumer(val function: (Any?) -> Any?, val type: Int) : Consumer<Any>, Function<Any, Any> {
    /**
     * Used as a Function, it returns the result of the wrapped function.
     */
    override fun apply(t: Any): Any = function.invoke(t) as Any
    /**
     * Used as a Consumer, it runs the same function and drops the result.
     */
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
