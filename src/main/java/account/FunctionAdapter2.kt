/*
 * Serves one Kotlin function both as an RxJava Consumer and as an RxJava Function. accept calls
 * callback and discards what it returns, while apply returns callback's result cast to a type
 * picked by kind.
 */
package account

import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.functions.Function1

class FunctionAdapter2(val callback: Function1<Any, Any?>, val kind: Int) :
    Consumer<Any>,
    Function<Any, Any> {
    override fun accept(p0: Any) {
        when (kind) {
            0 -> callback.invoke(p0)
            1 -> callback.invoke(p0)
            2 -> callback.invoke(p0)
            3 -> callback.invoke(p0)
            4 -> callback.invoke(p0)
            5 -> callback.invoke(p0)
            6 -> callback.invoke(p0)
            else -> callback.invoke(p0)
        }
    }

    /**
     * If callback returns null or a value of another type, the cast throws instead of returning.
     */
    override fun apply(p0: Any): Any {
        return when (kind) {
            // Kind 0 expects a DownloadState; every other kind expects io.reactivex.rxjava3.core.SingleSource.
            0 -> callback.invoke(p0) as DownloadState
            else -> callback.invoke(p0) as io.reactivex.rxjava3.core.SingleSource<*>
        }
    }
}
