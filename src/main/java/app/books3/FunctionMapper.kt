/*
 * Adapts an untyped stored object to an RxJava Function whose behaviour depends on kind: a list
 * mapper, a SingleSource mapper, or an error fallback that logs the throwable and returns the
 * built Uri.
 */
package app.books3

import io.reactivex.rxjava3.functions.Function

import android.net.Uri
import timber.log.Timber

class FunctionMapper(
    private val function: Any,
    private val kind: Int
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            // Kinds 0 and 1 hand the input to the function.
            0 -> (function as (Any) -> List<*>)(t)
            1 -> (function as (Any) -> io.reactivex.rxjava3.core.SingleSource<*>)(t)
            else -> {
                // A kind that does not match the stored object's type fails at this cast.
                val builder = function as Uri.Builder
                val e = t as Throwable
                Timber.e(e)
                builder.build()
            }
        }
    }
}
