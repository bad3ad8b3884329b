/*
 * Lets one Kotlin function serve RxJava either as a Function that returns its result or as a
 * Consumer that drops it.
 */
package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.functions.Function1

class MappingConsumer<T : Any, R : Any>(
    val function: Function1<T, R>,
    val kind: Int
) : Consumer<T>, Function<T, R> {

    override fun accept(t: T) {
        function(t)
    }

    override fun apply(t: T): R {
        return function(t)
    }
}
