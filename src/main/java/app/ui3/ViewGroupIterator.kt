/*
 * Walks a ViewGroup's children by position, rereading childCount on each check so removals stay in
 * step.
 */
package app.ui3

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(private val parent: ViewGroup) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < parent.childCount
    }

    override fun next(): View {
        return (parent.getChildAt(index++) ?: throw IndexOutOfBoundsException())
    }

    override fun remove() {
        // Steps back to the child last returned, so next() then yields the sibling that slid into
        // its slot.
        parent.removeViewAt(--index)
    }
}
