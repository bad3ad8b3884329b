/*
 * Adapts an RxJava consumer to a target chosen by kind. Kinds 0 through 9 each cast target to a
 * one-argument function and invoke it with the emitted value. Any other kind treats target as a
 * page renderer and the value as a Boolean.
 */
package account

import com.evsanor.pressreader.android.newspaperview.BaseRenderView

class ViewConsumerDispatcher(val target: Any, val kind: Int) : io.reactivex.rxjava3.functions.Consumer<kotlin.Any> {

    override fun accept(value: kotlin.Any) {
        when (kind) {
            0 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            1 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            2 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            3 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            4 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            5 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            6 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            7 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            8 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            9 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            else -> {
                // Redraws the owning render view once the page reports true
                val c = target as BaseRenderView.PdfPageRenderer
                val approving = value as Boolean
                // A false value changes nothing; postInvalidate only queues a redraw, so this call
                // may come from a non-UI thread such as an Rx scheduler.
                if (approving) {
                    c.getRenderView().postInvalidate()
                }
            }
        }
    }
}
