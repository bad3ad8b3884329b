/*
 * Wraps a one-argument function as an RxJava consumer; every kind value calls it with the emitted
 * item and drops the result.
 */
package account

class Function1Consumer3(val function: Function1<Any?, Any?>, val kind: Int) : io.reactivex.rxjava3.functions.Consumer<kotlin.Any> {

    override fun accept(value: kotlin.Any) {
        when (kind) {
            0 -> function.invoke(value)
            1 -> function.invoke(value)
            2 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
