/*
 * Adapts a Kotlin two-argument function to an RxJava BiConsumer; every mode value forwards both
 * arguments to the function unchanged.
 */
package app.books3

import io.reactivex.rxjava3.functions.BiConsumer

class Function2Callback<P1 : Any, P2 : Any>(
    private val callback: (P1, P2) -> Unit,
    private val mode: Int
) : BiConsumer<P1, P2> {
    override fun accept(p1: P1, p2: P2) {
        when (mode) {
            0 -> callback(p1, p2)
            else -> callback(p1, p2)
        }
    }
}
