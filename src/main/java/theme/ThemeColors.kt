package theme

import android.content.Context
import android.util.TypedValue

/** The colour a theme attribute of the context's theme resolves to. */
fun getAttributeColor(context: Context, attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}
