/*
 * SAX end-of-text handler: with targetType 0 it sets isLegacy on the held MyLibraryItem when the
 * text is exactly "1"; otherwise it stores the text in the holder.
 */
package app.consumers

import android.sax.EndTextElementListener
import app.account.ValueHolder

class StringTextListener(holder: ValueHolder<*>, @JvmField val targetType: Int) : EndTextElementListener {
    @Suppress("UNCHECKED_CAST") @JvmField val target = holder as ValueHolder<Any?>

    override fun end(body: String?) {
        when (targetType) {
            0 -> {
                val item = target.value
                if (item != null)
                    (item as MyLibraryItem).isLegacy = "1" == body
            }
            else -> target.value = body
        }
    }
}
