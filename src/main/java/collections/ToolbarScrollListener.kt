package collections

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ext.getThemeColor
import app.ext.getTopScrollFraction
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.evsanor.zubeteandroid.R

/**
 * Animates background color of given [Toolbar] based on top scrolled
 * part of RecyclerView fraction.
 */
class ToolbarScrollListener(private val toolbar: Toolbar) : RecyclerView.OnScrollListener() {
    /**
     * Blends the toolbar colour between the two theme colours by how far the list has moved from
     * its top.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val canScrollUp = recyclerView.canScrollVertically(-1)
        // While the list is at its top and cannot scroll up the fraction stays 0, so the toolbar
        // keeps the first colour.
        val fraction = if (!canScrollUp) 0F else
            recyclerView.getTopScrollFraction(toolbar.height)

        val color1 = recyclerView.context.getThemeColor(R.color.colorSecondary)
        val color2 = recyclerView.context.getThemeColor(R.color.colorSecondaryVariant)

        // The fraction runs from 0 to 1; at 0.5 each ARGB channel lands halfway between the two
        // colours.
        val color = ArgbEvaluatorCompat.getInstance().evaluate(fraction, color1, color2) as Int
        toolbar.setBackgroundColor(color)
    }
}
