package app.catalog4

import android.sax.EndTextElementListener
import app.account.ValueHolder

/** Stores a config string's text under the name its start listener kept. */
class ConfigEndTextListener(
    private val values: MutableMap<Any?, Any?>,
    private val holder: ValueHolder<Any?>
) : EndTextElementListener {
    override fun end(body: String?) {
        val name = holder.value ?: return
        values[name] = body
    }
}
