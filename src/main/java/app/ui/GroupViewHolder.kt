package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The header row of a group in an expandable list. A tap asks the [listener] to toggle the group;
 * when it answers that the group is now expanded, [expand] runs, otherwise [collapse], so the row
 * can show its state.
 */
abstract class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /** Toggles a group by its flat adapter position; returns whether the group is now expanded. */
    fun interface OnGroupClickListener {
        fun onGroupClick(flatPosition: Int): Boolean
    }

    var listener: OnGroupClickListener? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val expanded = listener?.onGroupClick(position) ?: return
        if (expanded) expand() else collapse()
    }

    open fun expand() {}

    open fun collapse() {}
}
