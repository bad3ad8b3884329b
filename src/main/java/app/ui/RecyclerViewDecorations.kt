package app.ui

import androidx.recyclerview.widget.RecyclerView

/** Removes every item decoration of the list, last first. */
fun RecyclerView.clearItemDecorations() {
    for (i in itemDecorationCount - 1 downTo 0) {
        removeItemDecorationAt(i)
    }
}
