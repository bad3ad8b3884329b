/*
 * Builds from a page list the set of positions that should sit flush against the item before them.
 * Every other item gets a leading gap, the first item gets half of it, the last item gets a
 * trailing gap, and each item gets half spacing on top and bottom. With reverse set, leading means
 * right and trailing means left.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.PageInfo

class SpacingDecoration2(val reverse: Boolean,
                         val spacing: Int,
                         items: List<PageInfo>?
) : RecyclerView.ItemDecoration() {

    var spacedPositions = LinkedHashSet<Int>()
    var itemCount = 0

    init {
        items?.let {
            if(it.isNotEmpty()) {
                itemCount = it.size
                var pos = 0
                // Starting last at -1 lets a first page numbered 0 be compared, but 0 is even, so
                // position 0 is never added. For example, page numbers 0, 1, 2, 3, 5 give the set
                // {1, 3}.
                var last = -1
                // positions whose odd column directly follows the previous item's column
                spacedPositions = it.mapNotNullTo(LinkedHashSet()) {
                    val col = it.pageNumber
                    val position = pos++
                    val condition = last == col - 1 && col % 2 == 1
                    last = it.pageNumber
                    if(condition) position else null
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildLayoutPosition(view)

        var left = spacing
        // Positions in the set get no leading gap, which joins each odd page to the even page just
        // before it.
        if(adapterPosition > 0 && spacedPositions.contains(adapterPosition)) {
            left = 0
        }
        if(reverse)outRect.right = left else outRect.left = left

        // These run after the general case, so they override it; a single item gets both a half
        // leading gap and a full trailing gap.
        if (adapterPosition == 0) {
            if(reverse)outRect.right = spacing/2 else outRect.left = spacing/2
        }
        if (adapterPosition == itemCount - 1) {
            if(reverse)outRect.left = spacing else outRect.right = spacing
        }

        outRect.top = spacing/2
        outRect.bottom = outRect.top
    }
}
