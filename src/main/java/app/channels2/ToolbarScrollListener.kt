/*
 * Blends a toolbar's background between its default and scrolled theme colors according to how far
 * the list has scrolled from its top, on every scroll event.
 */
package app.channels2

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import com.google.android.material.animation.ArgbEvaluatorCompat
import app.ext.getThemeColor
import app.ext.getTopScrollFraction

class ToolbarScrollListener(val toolbar: Toolbar) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // While adapter updates are pending the fraction is 0, giving the default color.
        val fraction = if (recyclerView.hasPendingAdapterUpdates()) 0.0f
                       else recyclerView.getTopScrollFraction(toolbar.height)

        recyclerView.context.apply {
            val defaultBg = getThemeColor(R.color.toolbar_bg)
            val scrolledBg = getThemeColor(R.color.toolbar_bg_scrolled)

            // Each ARGB channel is interpolated linearly: fraction 0 gives the default color, 1
            // the scrolled one, and 0.5 a color halfway between.
            val evaluateColor = ArgbEvaluatorCompat.getInstance().evaluate(
                fraction,
                defaultBg,
                scrolledBg
            )
            toolbar.setBackgroundColor(evaluateColor)
        }
    }
}
