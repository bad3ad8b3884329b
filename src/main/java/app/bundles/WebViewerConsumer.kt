package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class WebViewerConsumer<T, R>(
    val function: Function1<T, R>,
    val kind: Int
) : Consumer<T> {

    override fun accept(value: T?) {
        when (kind) {
            // Kinds other than 5 call function directly.
            3 -> {
                val code = com.evsanor.pressreader.android.oem.Main.DEFAULT_CODE
                function(value as T)
                return
            }
            5 -> {
                // Kind 5 hands the call to KyMWebViewerLayout instead of invoking function itself.
                com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout.invokeCallback(function, value)
                return
            }
            else -> {
                function(value as T)
            }
        }
    }
}
