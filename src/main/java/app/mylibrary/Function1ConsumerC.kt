/*
 * RxJava Consumer wrapping a one-argument function; kind 1, kind 2 and any other value all call
 * the action with the item.
 */
package app.mylibrary

import io.reactivex.rxjava3.functions.Consumer

class Function1ConsumerC(val action: (Any?) -> Unit, val kind: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            1 -> {
                return action(t)
            }
            2 -> {
                return action(t)
            }
            else -> return action(t)
        }
    }
}
