/*
 * Each Region becomes a menu_list_item_light row showing its title and item count. A click goes to
 * the callback in listener. Unlike the filter adapters here, it carries no NewspaperFilter, so the
 * callback gets only the region.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.zubeteandroid.R

/** The regions to choose from, with their publication counts; a click reports the region. */
class RegionAdapter(private val data: List<Region>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until a screen sets it, and taps are ignored while it is null.
     */
    var listener: RegionCallback? = null

    interface RegionCallback {
        fun onRegionSelected(region: Region)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list_item_light, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val region = data[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = region.title
        // Converted to text first, because an Int passed to setText would be read as a string
        // resource id.
        holder.itemView.findViewById<TextView>(R.id.subtitle).text = region.itemsCount.toString()
        holder.itemView.setOnClickListener { listener?.onRegionSelected(region) }
    }

    override fun getItemCount(): Int = data.size
}
