package app.books3

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * Wraps a Kotlin function so it can be passed both as an Rx consumer and as an Rx function.
 */
class RxFunctionAdapter(val function: Function1<Any?, Any?>, val kind: Int) :
    Function<Any, Any>, Consumer<Any> {

    override fun accept(value: Any) {
        function.invoke(value)
    }

    override fun apply(value: Any): Any {
        return function.invoke(value)!!
    }
}
