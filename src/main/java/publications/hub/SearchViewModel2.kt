package publications.hub

import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.Observer

// Observer that forwards every value to the wrapped function; equal to any adapter wrapping the same function.
class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    /**
     * Equality goes by the wrapped function, so two adapters over the same lambda count as one
     * observer when removed or deduplicated.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    /**
     * Must stay consistent with equals, which compares only the delegate function.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

}
