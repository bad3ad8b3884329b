/*
 * An RxJava Consumer that passes every value it receives to the wrapped function.
 */
package app.analytics2

import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer(val function: Function1<Any?, Unit>, val kind: Int): Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
