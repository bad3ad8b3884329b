/*
 * Thin wrappers that forward each call unchanged to androidx ContextCompat; Java callers reach
 * them as static methods through the nested objects.
 */
package app.ui3

import android.content.Context
import android.graphics.drawable.Drawable

/** Resource look-ups of androidx ContextCompat, grouped by resource kind. */
object ContextCompat {
    object DrawableCompat {
        @JvmStatic
        fun getDrawable(context: Context, id: Int): Drawable? = androidx.core.content.ContextCompat.getDrawable(context, id)
    }

    object Colors {
        @JvmStatic
        fun getColor(context: Context, id: Int): Int = androidx.core.content.ContextCompat.getColor(context, id)
    }
}
