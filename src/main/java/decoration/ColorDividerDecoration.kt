/*
 * Draws a solid strip under each visible child of a vertical list. The strip sits in space that
 * getItemOffsets reserves, so it does not overlap the next item.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-pixel-high divider of the given colour below every item of a vertical list.
 */
class ColorDividerDecoration(context: Context, color: Int) : RecyclerView.ItemDecoration() {

    /**
     * The height is the density truncated to an int and never below 1: a density of 2.75 gives 2
     * px, and 0.75 gives 1 px.
     */
    private val height = maxOf(1, context.resources.displayMetrics.density.toInt())
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The strip starts at the child's bottom edge, inside the gap set by getItemOffsets.
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
