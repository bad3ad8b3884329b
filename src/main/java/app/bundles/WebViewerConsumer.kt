/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer. Every kind, including 3 and 5,
 * which have their own branches, ends in one call of the function with the value.
 */
package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class WebViewerConsumer<T : Any, R>(
    val function: Function1<T, R>,
    val kind: Int
) : Consumer<T> {

    override fun accept(value: T) {
        when (kind) {
            3 -> {
                val code = com.evsanor.pressreader.android.oem.Main.DEFAULT_CODE
                function(value as T)
                return
            }
            5 -> {
                function(value)
                return
            }
            else -> {
                function(value as T)
            }
        }
    }
}
