/*
 * SAX end-of-text handler: with targetType 0 it parses the element text as an Int into a
 * ValueHolder, otherwise it appends the text to a string list.
 */
package app.consumers

import android.sax.EndTextElementListener
import android.text.TextUtils
import app.account.ValueHolder

class ListOrIntTextListener(@JvmField val target: Any, @JvmField val targetType: Int) : EndTextElementListener {

    override fun end(body: String?) {
        when (targetType) {
            0 -> (target as ValueHolder<Any?>).value = Integer.parseInt(body)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = target as MutableList<String?>
                // Null, empty and duplicate text is skipped.
                if (!TextUtils.isEmpty(body) && !list.contains(body))
                    list.add(body!!)
            }
        }
    }
}
