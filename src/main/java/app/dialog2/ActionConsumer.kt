/*
 * Wraps an object as an RxJava Consumer, so each stream value either reaches a function or only
 * triggers dismissal of a progress helper.
 */
package app.dialog2

import app.progress.ProgressHelper
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import kotlin.jvm.functions.Function1

// The type selects how the wrapped object handles the value.
internal class ActionConsumer(private val onNext: Any, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {

    override fun accept(data: Any) {
        // Types 0 to 7 all call onNext as a function with data; any other type casts it to
        // ProgressHelper and dismisses it, ignoring data.
        when (type) {
            0 -> (onNext as Function1<Any?, Unit>).invoke(data)
            1 -> (onNext as Function1<Any?, Unit>).invoke(data)
            2 -> (onNext as Function1<Any?, Unit>).invoke(data)
            3 -> (onNext as Function1<Any?, Unit>).invoke(data)
            4 -> (onNext as Function1<Any?, Unit>).invoke(data)
            5 -> (onNext as Function1<Any?, Unit>).invoke(data)
            6 -> (onNext as Function1<Any?, Unit>).invoke(data)
            7 -> (onNext as Function1<Any?, Unit>).invoke(data)
            else -> {
                (onNext as ProgressHelper<*>).dismiss()
            }
        }
    }
}
