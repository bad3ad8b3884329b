/*
 * Wraps a Kotlin function as a LiveData Observer that passes each value to it. Equality and hash
 * follow the wrapped function, so two adapters around one function match.
 */
package com.evsanor.pressreader.android.oem

import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.Observer

class ConsumerAdapter<T>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {

    override fun onChanged(value: T?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && this.function == other.functionDelegate

    override fun hashCode() = this.function.hashCode()

}
