/*
 * Adapts a Kotlin function to an RxJava Consumer; kind has no effect, since every branch,
 * including else, calls onNext with the event.
 */
package app.rx.consumer

import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer<T : Any>(private val onNext: (T) -> Unit, private val kind:Int) : Consumer<T> {
    @Throws(Throwable::class)
    override fun accept(event: T) = when(kind) {
        0 -> onNext(event)
        1 -> onNext(event)
        2 -> onNext(event)
        3 -> onNext(event)
        4 -> onNext(event)
        else -> onNext(event)
    }
}
