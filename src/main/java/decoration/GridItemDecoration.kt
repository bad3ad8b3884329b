/*
 * Sets horizontal offsets for a grid section that begins at the first item whose view type is 2 or
 * 101 to 106. Views tagged as placeholders get zero side offsets and skip the rest. Views tagged
 * as single cells get their own padding changed, with the wider gap on the outer side. When more
 * than one span is set, grid items get edge or half gaps by column and a bottom gap.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

class GridItemDecoration(var spanCount:Int) : RecyclerView.ItemDecoration() {

    companion object {
        val spacing = (16 * DeviceUtils.density).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if(view.getTag(R.string.home_feed_show_placeholder) != null) {
            outRect.left = 0
            outRect.right = 0
            return
        }
        // The tag must hold a Boolean, or the cast throws. For a left cell at density 2.0 the
        // padding is 32, 32, 16, 32.
        view.getTag(R.string.home_feed_single_cell_is_left)?.let {
            val position = it as Boolean
            val first = if (position) spacing else spacing / 2
            val second = if (position) spacing / 2 else spacing
            view.setPadding(first, spacing, second, spacing)
        }

        val adapterPosition = parent.getChildAdapterPosition(view)
        // Throws if no adapter is attached. The adapter is scanned on every call, and start falls
        // back to itemCount so that no item is treated as grid.
        val adapter = parent.adapter!!
        // the grid starts at the first item of view type 2 or 101..106
        val start = (0 until adapter.itemCount).
                firstOrNull { pos -> adapter.getItemViewType(pos).let {it == 2 || it in 101..106} }?:adapter.itemCount

        if (spanCount > 1) {
            val edgePadding = view.context.resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            val articlePadding = view.context.resources.getDimensionPixelOffset(R.dimen.search_result_articles_padding)

            val spanCount = spanCount
            // The column is counted from start. For example, with start 3 and spanCount 3,
            // position 3 is left, 4 is middle and 5 is right; when spanCount is 2, no item reaches
            // the middle case.
            val isLeft = (adapterPosition - start) % spanCount == 0
            val isRight = (adapterPosition - start) % spanCount == spanCount - 1

            // This means adapterPosition >= start, so items before the grid get no offsets.
            if (adapterPosition > start - 1) {
                when {
                    isLeft -> {
                        outRect.left = edgePadding
                        outRect.right = articlePadding / 2
                    }
                    isRight -> {
                        outRect.left = articlePadding / 2
                        outRect.right = edgePadding
                    }
                    else -> {
                        outRect.left = articlePadding / 2
                        outRect.right = outRect.left
                    }
                }
                outRect.bottom = articlePadding
            }
        }
    }
}
