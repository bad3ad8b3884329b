/*
 * Uses the same flush-position set as SpacingDecoration2 but removes the outer gaps. Items get a
 * leading gap unless they follow their partner page, the first item has no leading gap, the last
 * has no trailing gap, and there is no vertical gap. Reverse swaps leading to the right side.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.PageInfo

class ZeroSpacingDecoration(val reverse: Boolean,
                         val spacing: Int,
                         items: List<PageInfo>?
) : RecyclerView.ItemDecoration() {

    var spacedPositions = LinkedHashSet<Int>()
    var itemCount = 0

    init {
        items?.let {
            if(it.isNotEmpty()) {
                // itemCount stays 0 for a null or empty list, so the last-item branch compares
                // against -1.
                itemCount = it.size
                var pos = 0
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
        if(adapterPosition > 0 && spacedPositions.contains(adapterPosition)) {
            left = 0
        }
        if(reverse)outRect.right = left else outRect.left = left

        // when runs only the first matching branch, so with a single item only the position-0
        // branch applies.
        when (adapterPosition) {
            0 -> {
                if(reverse)outRect.right = 0 else outRect.left = 0
            }

            itemCount - 1 -> {
                if(reverse)outRect.left = 0 else outRect.right = 0
            }
        }

        outRect.top = 0
        outRect.bottom = outRect.top
    }
}
