/*
 * Adapts a one-argument function to an RxJava Consumer; every kind value invokes the action with
 * the received item.
 */
package app.mylibrary

import io.reactivex.rxjava3.functions.Consumer

class Function1Consumer(val action: (Any?) -> Unit, val kind: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                return action(t)
            }
            1 -> {
                return action(t)
            }
            else -> return action(t)
        }
    }
}
