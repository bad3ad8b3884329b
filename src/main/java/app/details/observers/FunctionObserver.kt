package app.details.observers

import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a lambda as an r1.o_2, exposing it through FunctionAdapter so two wrappers of the same
 * lambda compare equal.
 */
class FunctionObserver<R : Any>(private val function: (R?) -> Unit) : r1.o_2<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*> = function

    @Suppress("UNCHECKED_CAST")
    override fun a(value: Any?) {
        function(value as R?)
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on the wrapped function, so removing with a fresh wrapper matches the one
        // added.
        return other is r1.o_2<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    override fun hashCode(): Int = function.hashCode()
}
