/*
 * Adds a fixed gap beside every even layout position: on the right normally, or on the left when
 * reverse is set. Odd positions get no offset.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import device.DeviceUtils

class AlternateOffsetDecoration(val reverse:Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildLayoutPosition(view)
        if(adapterPosition % 2 == 0) {
            if(reverse)outRect.left = spacing else outRect.right = spacing
        }
    }

    companion object {
        /**
         * Eight density-independent pixels converted once to pixels and shared by all instances;
         * for example, density 2.0 gives 16.
         */
        val spacing = (8 * DeviceUtils.density).toInt()
    }
}
