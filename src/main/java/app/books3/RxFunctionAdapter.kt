package app.books3

/**
 * Wraps a Kotlin function so it can be passed both as an Rx consumer and as an Rx function.
 */
class RxFunctionAdapter(val function: Function1<Any?, Any?>, val kind: Int) :
    iq.i_2<Any, Any?>, iq.e_2<Any?> {

    override fun accept(value: Any?) {
        function.invoke(value)
    }

    override fun apply(value: Any): Any? {
        return function.invoke(value)
    }
}
