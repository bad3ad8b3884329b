package app.inject

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import registry.ServiceLocator

/**
 * Every type maps in the same way; type only matters in accept, where 5 runs an extra step first.
 */
class Function1Consumer(val function: (Any?) -> Any?, val type: Int) : Function<Any, Any>, Consumer<Any> {
    override fun apply(o: Any): Any? = when (type) {
        0 -> function(o)
        1 -> function(o)
        2 -> function(o)
        else -> function(o)
    }
    override fun accept(o: Any) {
        when (type) {
            5 -> {
                // Touching the companion makes sure its class is initialized
                ServiceLocator.Companion
                function(o)
            }
            else -> function(o)
        }
    }
}
