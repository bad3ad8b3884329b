/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer so that it can serve as an Rx
 * callback. The kind value selects a branch in accept, and every branch, including the fallback
 * for values outside 0 to 6, passes the item unchanged to the same function.
 */
package account

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class Function1Consumer(private val action: Function1<Any?, Unit>, private val kind: Int) : Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                action.invoke(o)
            }
            1 -> {
                action.invoke(o)
            }
            2 -> {
                action.invoke(o)
            }
            3 -> {
                action.invoke(o)
            }
            4 -> {
                action.invoke(o)
            }
            5 -> {
                action.invoke(o)
            }
            6 -> {
                action.invoke(o)
            }
            else -> {
                action.invoke(o)
            }
        }
    }
}
