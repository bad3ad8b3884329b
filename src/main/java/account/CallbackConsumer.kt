/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, so that accept hands each emitted
 * value unchanged to callback.
 */
package account

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class CallbackConsumer(val callback: Function1<Any, Unit>, val kind: Int) :
    Consumer<Any> {
    override fun accept(p0: Any) {
        // Kinds 0 to 7 and any other value all make the same single callback call.
        when (kind) {
            0 -> callback.invoke(p0)
            1 -> callback.invoke(p0)
            2 -> callback.invoke(p0)
            3 -> callback.invoke(p0)
            4 -> callback.invoke(p0)
            5 -> callback.invoke(p0)
            6 -> callback.invoke(p0)
            7 -> callback.invoke(p0)
            else -> callback.invoke(p0)
        }
    }
}
