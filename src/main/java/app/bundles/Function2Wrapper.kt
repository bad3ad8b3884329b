/*
 * Lets one two-argument Kotlin function serve RxJava either as a BiFunction, returning its result,
 * or as a BiConsumer, dropping it. Kind is stored but not read here.
 */
package app.bundles

import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.jvm.functions.Function2

class Function2Wrapper<T1 : Any, T2 : Any, R : Any>(
    val function: Function2<T1, T2, R>,
    val kind: Int
) : BiFunction<T1, T2, R>, BiConsumer<T1, T2> {
    override fun apply(t1: T1, t2: T2): R {
        return function.invoke(t1, t2)
    }

    /**
     * Same call as apply, with the result dropped.
     */
    override fun accept(t1: T1, t2: T2) {
        function.invoke(t1, t2)
    }
}
