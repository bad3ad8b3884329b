/*
 * Adapts one untyped Kotlin function to RxJava's Function and Consumer interfaces, with an integer
 * kind fixed at construction that selects the cast applied to the result.
 */
package app.catalog

import io.reactivex.rxjava3.core.SingleSource
import app.books.flow.BookOpener
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class CatalogFunctionAdapter(
    private val function: (Any?) -> Any?,
    private val kind: Int
) : Function<Any, Any>, Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any {
        // Kinds 0 to 2 expect a String, a LicenseWithMessage and a SingleSource; any other kind
        // expects a List, and a mismatch throws ClassCastException.
        return when (kind) {
            0 -> function(t) as String
            1 -> function(t) as BookOpener.LicenseWithMessage
            2 -> function(t) as SingleSource<*>
            else -> function(t) as List<*>
        }
    }

    override fun accept(item: Any) {
        // All branches call the function the same way and ignore its result.
        when (kind) {
            0 -> function(item)
            1 -> function(item)
            2 -> function(item)
            3 -> function(item)
            4 -> function(item)
            5 -> function(item)
            else -> function(item)
        }
    }
}
