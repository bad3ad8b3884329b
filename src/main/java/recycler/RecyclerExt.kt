package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * How many items lie past the last visible one; -1 when the list has no linear layout manager or
 * nothing is laid out yet.
 */
fun RecyclerView.getRemainingItemCount(): Int {
    val layoutManager = layoutManager as? LinearLayoutManager ?: return -1
    val last = layoutManager.findLastVisibleItemPosition()
    if (last == RecyclerView.NO_POSITION) return -1
    return layoutManager.itemCount - last - 1
}

@JvmName("remainingItemCountOf")
fun getRemainingItemCount(recyclerView: RecyclerView): Int = recyclerView.getRemainingItemCount()
