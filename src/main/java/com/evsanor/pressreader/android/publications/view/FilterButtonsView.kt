package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog.filter.FilterItem
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The row of top-level filter buttons in the publications toolbar: one button per filter item,
 * reporting clicks to the listener.
 */
class FilterButtonsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface ItemClickListener {
        fun onItemClick(item: FilterItem, itemView: View)
    }

    private var listener: ItemClickListener? = null

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    fun setItems(items: List<HubItem.Filter>) {
        removeAllViews()
        for (filter in items) {
            val button = TextView(context)
            button.text = filter.item.title
            button.setOnClickListener { listener?.onItemClick(filter.item, it) }
            addView(button)
        }
    }

    /** Reports item as clicked, with this row as the clicked view. */
    fun performItemClick(item: FilterItem) {
        listener?.onItemClick(item, this)
    }
}
