package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for grid lists: every cell gets the spacing on its right and below, except views of
 * the excluded classes, which take the full row without extra space.
 */
class GridSpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    var extraSpaceExcludedClasses: List<Class<out View>> = emptyList()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (extraSpaceExcludedClasses.any { it.isInstance(view) }) {
            outRect.set(0, 0, 0, 0)
        } else {
            outRect.set(0, 0, spacing, spacing)
        }
    }
}
