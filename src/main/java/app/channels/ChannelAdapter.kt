/*
 * Shows a list of cells as a RecyclerView, with headers as plain titles and newspaper rows that
 * can be clicked. getItemViewType passes each cell's viewType on to onCreateViewHolder, which
 * picks the layout, and onBindViewHolder then fills the matching holder by the cell's subtype. A
 * click on a newspaper row goes through ChannelClickListener, which looks up the adapter's
 * listener only when the click happens.
 */
package app.channels

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellInfo
import android.view.LayoutInflater
import app.ui.PublicationsAdapter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.zubeteandroid.R

class ChannelAdapter : PublicationsAdapter<CellInfo, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Read on every click rather than copied at bind time, so it can be set or replaced after rows
     * are bound; while null, clicks on newspaper rows do nothing.
     */
    internal var listener: OnItemSelectedListener? = null

    /**
     * The value must be one that onCreateViewHolder knows (1 or 2); any other value gets an empty
     * placeholder view.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val concreteViewHolder = holder as BaseViewHolder
        when (val item = getItem(position)) {
            is CellInfo.Newspaper -> {
                val itemHolder = concreteViewHolder as NewspaperViewHolder
                itemHolder.titleView.text = item.publication.title
                // A new listener is made on each bind, so a recycled row always sends the cell it
                // shows now, not the one bound before.
                itemHolder.itemView.setOnClickListener(ChannelClickListener(
                    this, item, ChannelClickListener.CHANNEL_SELECT_PUBLICATION
                ))
            }
            is CellInfo.Header -> {
                val itemHolder = concreteViewHolder as HeaderViewHolder
                itemHolder.titleView.text = item.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Type 1 holds newspaper rows and type 2 holds headers; both layouts must have a
            // TextView with id text.
            1 -> NewspaperViewHolder(
                inflater.inflate(R.layout.oem_channels_newspaper_cell, parent, false)
            )
            2 -> HeaderViewHolder(
                inflater.inflate(R.layout.oem_channels_header_cell, parent, false)
            )
            else -> BaseViewHolder(View(parent.context))
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(publication: Publication)
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    internal class HeaderViewHolder(view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.text)
    }

    internal class NewspaperViewHolder(view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.text)
    }

    companion object {

        /**
         * Used by the base adapter to work out row inserts, removals and redraws when a new list
         * is submitted.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CellInfo>() {
            // Cells count as the same item only when they are equal, so a cell that changes in any
            // way that affects equality is treated as a remove plus an insert.
            override fun areItemsTheSame(oldCellInfo: CellInfo, newCellInfo: CellInfo): Boolean =
                oldCellInfo == newCellInfo

            // Two cells have the same contents only if both the view type and content() match.
            override fun areContentsTheSame(oldCellInfo: CellInfo, newCellInfo: CellInfo): Boolean =
                oldCellInfo.viewType == newCellInfo.viewType
                        && oldCellInfo.content() == newCellInfo.content()
        }
    }
}
