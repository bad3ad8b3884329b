/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer. Both branches of accept call the
 * function with the value and drop its result, whatever the kind.
 */
package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class MainConsumer<T : Any, R>(
    val function: Function1<T, R>,
    val kind: Int
) : Consumer<T> {

    override fun accept(value: T) {
        when (kind) {
            2 -> {
                val code = com.evsanor.pressreader.android.oem.Main.DEFAULT_CODE
                function(value as T)
                return
            }
            else -> {
                function(value as T)
            }
        }
    }
}
