/*
 * Exposes one lambda as an RxJava function, predicate and consumer; apply fails on a null result,
 * and test fails on a non-Boolean one.
 */
package app.inject

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class FunctionAdapter2(val function: (Any?) -> Any?, val type: Int) : Function<Any, Any>, Predicate<Any>, Consumer<Any> {
    override fun apply(o: Any): Any = function(o)!!
    override fun accept(o: Any) { function(o) }
    override fun test(o: Any): Boolean = function(o) as Boolean
}
