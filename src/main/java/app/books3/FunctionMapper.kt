package app.books3

import android.net.Uri

class FunctionMapper(
    private val function: Any,
    private val kind: Int
) : iq.i_2<Any?, Any?> {
    override fun apply(t: Any?): Any? {
        return when (kind) {
            // Kinds 0 and 1 require a non-null input; a null t throws NullPointerException.
            0 -> (function as (Any) -> List<*>)(t!!)
            1 -> (function as (Any) -> fq.z_2<*>)(t!!)
            else -> {
                val builder = function as Uri.Builder
                val e = t as Throwable
                rw.a_2.a.d(e)
                builder.build()
            }
        }
    }
}
