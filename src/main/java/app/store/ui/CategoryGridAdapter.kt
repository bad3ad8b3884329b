/*
 * Each HubItem.Category becomes a tile from local_store_menu_list_item_category that shows the
 * category's display name. Every click also hands the callback this adapter's filter, so the
 * receiver knows which filter the category refines.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.zubeteandroid.R

/** The categories of a filter as a grid of tiles; a click reports the category with the filter. */
class CategoryGridAdapter(private val data: List<HubItem.Category>, val filter: NewspaperFilter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until a screen sets it, and clicks are ignored while it is null.
     */
    var listener: CategoryFilterCallback? = null

    interface CategoryFilterCallback {
        fun onCategoryFilterChanged(category: Category, filter: NewspaperFilter)
    }

    /**
     * An anonymous holder is enough because each bind looks up the title view again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.local_store_menu_list_item_category, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = data[position].category
        holder.itemView.findViewById<TextView>(R.id.title).text = category.displayName
        // A fresh listener on each bind ties a recycled tile to the category now shown at this
        // position.
        holder.itemView.setOnClickListener { listener?.onCategoryFilterChanged(category, filter) }
    }

    override fun getItemCount(): Int = data.size
}
