/*
 * Adapts one Kotlin function to both RxJava Function and Consumer: accept just calls it, while
 * apply casts the result to SingleSource when index is 0 and to List otherwise.
 */
package app.catalog.lambdas
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class FunctionConsumer(val function: (Any?) -> Any?, val index: Int) : Function<Any, Any>, Consumer<Any> {

    override fun apply(data: Any): Any {
        return when (index) {
            0 -> function(data) as SingleSource<*>
            else -> function(data) as List<*>
        }
    }

    override fun accept(t: Any) {
        function(t)
    }

}
