package app.subscription

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Keeps a horizontal list's first and last items padding away from the list's edges. */
class EdgePaddingDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = padding
        if (position == (parent.adapter?.itemCount ?: 0) - 1) outRect.right = padding
    }
}
