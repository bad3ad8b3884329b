/*
 * Adapts an untyped Kotlin function to an RxJava Consumer; kind is stored, but accept does not use
 * it.
 */
package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class FlowConsumer(
    val function: Function1<Any?, Any?>,
    val kind: Int
) : Consumer<Any> {

    override fun accept(value: Any) {
        function(value)
    }
}
