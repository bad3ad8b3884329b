/*
 * Adapts a Kotlin function to an RxJava Consumer; every id passes the value straight to the
 * function.
 */
package authorization

import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer(
    val function: (Any) -> Unit,
    val id: Int
) : Consumer<Any> {

    override fun accept(it: Any) {
        when (id) {
            3 -> function.invoke(it)
            else -> function.invoke(it)
        }
    }
}
