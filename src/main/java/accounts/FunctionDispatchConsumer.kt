/*
 * Adapts a one-argument function to an RxJava Consumer; every kind, 3 included, ends by calling
 * the function with the value.
 */
package accounts

import app.home.HomeFragment
import io.reactivex.rxjava3.functions.Consumer

class FunctionDispatchConsumer(val function: (Any?) -> Unit, val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            3 -> { HomeFragment.Companion
        function(value) }
            else -> function(value)
        }
    }
}
