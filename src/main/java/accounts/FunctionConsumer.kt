package accounts

import io.reactivex.rxjava3.functions.Consumer

/**
 * Every kind calls the function with the value.
 */
class FunctionConsumer(val function: (Any?) -> Unit, val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            else -> function(value)
        }
    }
}
