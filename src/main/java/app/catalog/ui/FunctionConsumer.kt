/*
 * Adapts a two-argument Kotlin function to RxJava's BiConsumer, passing each accepted pair
 * straight to that function.
 */
package app.catalog.ui

import io.reactivex.rxjava3.functions.BiConsumer

class FunctionConsumer(
    private val function: (
        first: Any?,
        second: Any?
    ) -> Unit
) : BiConsumer<Any, Any> {

    override fun accept(
        first: Any,
        second: Any
    ) {
        function.invoke(
            first,
            second
        )
    }
}
