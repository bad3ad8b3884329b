/*
 * Adapts a Kotlin function to an RxJava Consumer; every type value calls the function with the
 * same data.
 */
package app.dialog2

internal class FunctionConsumer(private val function: (Any?) -> Unit, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {

    override fun accept(data: Any) {
        when (type) {
            0 -> function(data)
            1 -> function(data)
            else -> function(data)
        }
    }
}
