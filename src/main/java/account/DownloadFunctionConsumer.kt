/*
 * Adapts a Kotlin function to an RxJava Consumer so it can be given to subscribe or doOnNext. Each
 * branch, including the else taken by kinds outside 1 to 9, passes the item to function and drops
 * its return value.
 */
package account

import io.reactivex.rxjava3.functions.Consumer

class DownloadFunctionConsumer<T : Any>(private val function: (T) -> Any, private val kind: Int) : Consumer<T> {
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
            8 -> {
                function(it)
            }
            9 -> {
                function(it)
            }
            else -> {
                function(it)
            }
        }
    }
}
