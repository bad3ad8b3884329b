/*
 * setItems replaces the whole list and redraws it. onCreateViewHolder builds each cell in code
 * without a layout file. onBindViewHolder fills the cell, asks for its picture and wires its
 * click.
 */
package app.dispatch

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Interest
import com.evsanor.pressreader.android.publications.view.PageBitmapLoader

/**
 * The interests carousel: each interest as its picture and name. Pictures come through the
 * loader's listener, which also receives the clicks. In search results (isSearch) the cells are
 * narrower.
 */
class InterestsAdapter(
    private val imageLoader: PageBitmapLoader,
    private val isSearch: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Interest> = emptyList()

    fun setItems(items: List<Interest>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        // Cell widths are given in dp and converted to pixels. At density 2.0, a search cell is
        // 240 px wide and any other cell is 320 px.
        val width = ((if (isSearch) 120 else 160) * density).toInt()
        val cell = LinearLayout(parent.context)
        cell.orientation = LinearLayout.VERTICAL
        cell.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The picture is square and as wide as the cell. onBindViewHolder relies on this child
        // order, picture first and text second, when it calls getChildAt(0) and getChildAt(1).
        cell.addView(ImageView(parent.context), LinearLayout.LayoutParams(width, width))
        cell.addView(TextView(parent.context))
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val interest = items[position]
        val cell = holder.itemView as LinearLayout
        val image = cell.getChildAt(0) as ImageView
        (cell.getChildAt(1) as TextView).text = interest.name
        // Clearing the picture first keeps a recycled cell from showing the previous interest's
        // picture while the new one loads, or when there is none to load.
        image.setImageDrawable(null)
        val imageId = interest.imageId
        val listener = imageLoader.listener
        if (imageId != null && listener != null) {
            listener.loadPageBitmap(imageId, cell.layoutParams.width) { bitmap ->
                // The cell may show another interest by the time the picture arrives.
                if (holder.bindingAdapterPosition == position) image.setImageBitmap(bitmap)
            }
        }
        // The listener is read when the cell is clicked, not when it is bound. If no listener is
        // set by then, the click does nothing.
        cell.setOnClickListener { imageLoader.listener?.onItemClicked(interest) }
    }
}
