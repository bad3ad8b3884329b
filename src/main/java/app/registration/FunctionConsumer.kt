/*
 * An RxJava Consumer that routes each value by code: codes 0 to 4 call the target as a
 * one-argument function, and any other code shows the value, cast to Throwable, as an error on a
 * CollectionEditDialog.
 */
package app.registration

import app.translation.CollectionEditDialog

class FunctionConsumer (
    private val unwrap: Any?,
    private val something: Int
): io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(value: Any) {
        // something selects how unwrap receives the value
        when (something) {
            0, 1, 2, 3, 4 -> {
                @Suppress("UNCHECKED_CAST")
                (unwrap as Function1<Any?, Unit>).invoke(value)
            }
            else -> (unwrap as CollectionEditDialog).showError(value as Throwable)
        }
    }
}
