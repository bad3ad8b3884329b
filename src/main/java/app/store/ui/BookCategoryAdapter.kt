/*
 * RecyclerView adapter showing a fixed list of book categories, one row each with its name and
 * count, using a single view type. A row click reports that category together with the adapter's
 * filter to listener.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.zubeteandroid.R

internal class BookCategoryAdapter(private val data: List<BookCategory>, val filter: NewspaperFilter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read at click time, so a listener set after binding still works. When it is null, clicks do
     * nothing.
     */
    var listener: OnCategoryClickListener? = null

    internal inner class BookCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView = itemView.findViewById<TextView>(R.id.title)
        val countView = itemView.findViewById<TextView>(R.id.count)
    }

    internal interface OnCategoryClickListener {
        fun onCategoryClick(category: BookCategory, filter: NewspaperFilter)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as BookCategoryViewHolder

        val category = data[position]
        // A new click listener is set on each bind, capturing the category at this position.
        itemHolder.itemView.setOnClickListener { listener?.onCategoryClick(category, filter) }

        itemHolder.titleView.setText(category.name)
        // A null count shows empty text, so a recycled row does not keep a previous count.
        itemHolder.countView.setText(category.count?.toString() ?: "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.local_store_book_category_item, parent, false)
        return BookCategoryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
