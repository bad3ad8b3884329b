package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Keeps the row delegates of a list; the view type of a row is the index of its delegate. */
class DelegateManager<T> {
    private val delegates = ArrayList<ItemDelegate<T>>()

    fun addDelegate(delegate: ItemDelegate<T>) {
        delegates.add(delegate)
    }

    fun findWithViewType(items: T, position: Int): Int {
        val index = delegates.indexOfFirst { it.isForPosition(items, position) }
        require(index >= 0) { "No delegate for position $position" }
        return index
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].createViewHolder(parent)

    fun bindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder) {
        delegates[holder.itemViewType].bindViewHolder(items, position, holder)
    }
}
