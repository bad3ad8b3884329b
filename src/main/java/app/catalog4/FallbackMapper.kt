/*
 * Replaces any error with an empty fallback value. Kind 0 gives an empty JsonArray and every other
 * kind an empty HashMap. The companion keeps one shared instance of each.
 */
package app.catalog4

import com.google.gson.JsonArray
import io.reactivex.rxjava3.functions.Function

class FallbackMapper(private val kind: Int) : Function<Throwable, Any> {
    override fun apply(th: Throwable): Any {
        // The throwable itself is ignored, and a new empty object is created on each call.
        return if (kind == 0) {
            JsonArray()
        } else {
            HashMap<Any, Any>()
        }
    }

    companion object {
        @JvmField
        val emptyArray = FallbackMapper(0)

        @JvmField
        val emptyMap = FallbackMapper(1)
    }
}
