package app.analytics2

import iq.e_2

/**
 * Calls function with every value; kind is stored but never read here.
 */
class FunctionConsumer(val function: Function1<Any?, Unit>, val kind: Int): e_2<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
