/*
 * Wraps one Kotlin function so it can serve RxJava as a Consumer, with its result dropped, or as a
 * Predicate, with its result read as the filter answer. Every kind runs the same call in both
 * roles.
 */
package account

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

class FunctionConsumer<T : Any>(private val function: (T) -> Any, private val kind: Int) : Consumer<T>, Predicate<T> {
    override fun accept(it: T) {
        when (kind) {
            1 -> {
                function(it)
            }
            2 -> {
                function(it)
            }
            3 -> {
                function(it)
            }
            4 -> {
                function(it)
            }
            5 -> {
                function(it)
            }
            6 -> {
                function(it)
            }
            7 -> {
                function(it)
            }
            else -> {
                function(it)
            }
        }
    }

    override fun test(it: T): Boolean {
        return when (kind) {
            else -> {
                // The function must return a Boolean here, or the cast throws ClassCastException
                // inside the stream.
                function(it) as Boolean
            }
        }
    }
}
