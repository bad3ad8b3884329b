/*
 * RxJava Consumer that passes each received item to the wrapped function, whatever the kind value.
 */
package app.mylibrary

import io.reactivex.rxjava3.functions.Consumer

class Function1ConsumerB(val action: (Any?) -> Unit, val kind: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            2 -> {
                return action(t)
            }
            else -> return action(t)
        }
    }
}
