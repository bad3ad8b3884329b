package app.ext

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** The colour of a colour resource in this context's theme. */
fun Context.getThemeColor(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * How far the list has scrolled from its top, as a fraction of the given height: 0 at the top,
 * 1 once it has scrolled by that height or more.
 */
fun RecyclerView.getTopScrollFraction(height: Int): Float {
    if (height <= 0) return 0f
    return (computeVerticalScrollOffset().toFloat() / height).coerceIn(0f, 1f)
}
