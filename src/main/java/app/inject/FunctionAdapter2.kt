package app.inject

import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class FunctionAdapter2(val function: (Any?) -> Any?, val type: Int) : Function<Any, Any>, Predicate<Any>, Consumer<Any> {
    /**
     * Type 3 goes through applyMapper; every other type calls the function directly.
     */
    override fun apply(o: Any): Any? = when (type) {
        3 -> KyMWebViewerLayout.applyMapper(function, o)
        else -> function(o)
    }
    override fun accept(o: Any) { function(o) }
    /**
     * The function must return a Boolean, otherwise the cast throws.
     */
    override fun test(o: Any): Boolean = function(o) as Boolean
}
