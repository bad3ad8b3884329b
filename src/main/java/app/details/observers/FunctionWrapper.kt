/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers of one function count as the same observer.
 */
package app.details.observers

import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.Observer

/**
 * Adapts a Kotlin function to the Observer interface.
 */
class FunctionWrapper(val function: (Any?) -> Unit): Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Any Observer that is also a FunctionAdapter is compared by its delegate.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) function == other.getFunctionDelegate() else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
