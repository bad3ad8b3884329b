/*
 * Wraps a lambda as an RxJava function and consumer. Every apply type calls the lambda and rejects
 * a null result via requireNotNull; accept with type 5 first touches the service locator.
 */
package app.inject

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import app.newspaper.ui.ServiceLocator

class Function1Consumer(val function: (Any?) -> Any?, val type: Int) : Function<Any, Any>, Consumer<Any> {
    override fun apply(o: Any): Any = requireNotNull(when (type) {
        0 -> function(o)
        1 -> function(o)
        2 -> function(o)
        else -> function(o)
    })
    override fun accept(o: Any) {
        when (type) {
            5 -> {
                // Touching the locator makes sure the app container is initialized
                ServiceLocator.getInstance()
                function(o)
            }
            else -> function(o)
        }
    }
}
