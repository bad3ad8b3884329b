package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a feed of cards laid out in [columnCount] columns: every card gets [SPACING_DP] below
 * it, and with more than one column the gap between neighbouring columns is [SPACING_DP] as well
 * (split evenly between the two cards). Outer edges get no horizontal spacing. A grid layout
 * manager's own span sizes decide the column of a card; otherwise cards fill the columns in turn.
 */
class SpacingDecoration(val columnCount: Int = 1) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }
        val spacing = (SPACING_DP * view.resources.displayMetrics.density).toInt()
        val grid = parent.layoutManager as? GridLayoutManager
        val columns = grid?.spanCount ?: columnCount.coerceAtLeast(1)
        val column: Int
        val span: Int
        if (grid != null) {
            column = grid.spanSizeLookup.getSpanIndex(position, columns)
            span = grid.spanSizeLookup.getSpanSize(position)
        } else {
            column = position % columns
            span = 1
        }
        // Each card takes half the gap on a side that faces another column.
        val left = if (column > 0) spacing / 2 else 0
        val right = if (column + span < columns) spacing - spacing / 2 else 0
        outRect.set(left, 0, right, spacing)
    }

    companion object {
        const val SPACING_DP = 8
    }
}
