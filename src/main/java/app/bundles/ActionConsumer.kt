/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer, calling it and discarding its
 * result.
 */
package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class ActionConsumer<T : Any, R>(
    val function: Function1<T, R>,
    val kind: Int
) : Consumer<T> {

    override fun accept(value: T) {
        function(value as T)
    }
}
