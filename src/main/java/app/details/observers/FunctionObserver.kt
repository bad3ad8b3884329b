package app.details.observers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a lambda as an Observer, exposing it through FunctionAdapter so two wrappers of the same
 * lambda compare equal.
 */
class FunctionObserver<R : Any>(private val function: (R?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        function(value as R?)
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on the wrapped function, so removing with a fresh wrapper matches the one
        // added.
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = function.hashCode()
}
