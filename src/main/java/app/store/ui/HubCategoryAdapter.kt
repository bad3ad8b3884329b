/*
 * RecyclerView adapter laying out hub categories as fixed-size image tiles. Each row is inflated
 * with itemPadding on all sides and sized itemWidth by itemHeight once, when its holder is
 * created. Binding sets the display name and loads the image with Glide from a URL built from
 * baseUrl and the category id. Clicks go through ViewClickDispatcher kind 0, which reports the
 * category and filter to listener.
 */
package app.store.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.Category
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.zubeteandroid.R

class HubCategoryAdapter(
    private val data: List<HubItem.Category>, private val baseUrl: String?,
    val filter: NewspaperFilter?, val itemWidth: Int, val itemHeight: Int, val itemPadding: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: OnHubCategoryClickListener? = null

    /**
     * Width and height are applied once per holder, so every recycled tile keeps the same size.
     */
    internal inner class HubCategoryViewHolder(itemView: View, width: Int, height: Int) :
        RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.image)
        val titleView: TextView = itemView.findViewById(R.id.title)

        init {
            itemView.setLayoutParams(FrameLayout.LayoutParams(width, height))
            // CENTER_CROP fills the whole tile, cropping images whose aspect ratio differs.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        }
    }

    interface OnHubCategoryClickListener {
        fun onHubCategoryClick(category: Category, filter: NewspaperFilter?)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as HubCategoryViewHolder
        // position indexes data directly, so getItemCount and data must stay in step.
        val category = data[position].category
        itemHolder.titleView.setText(category.displayName)
        // A category with an empty id gets no image load. Its recycled view has any pending load
        // cleared and shows no image.
        if (!TextUtils.isEmpty(category.id)) {
            // Example: id "news" loads baseUrl followed by "cat-news.jpg". Each load replaces any
            // earlier Glide request for the same view.
            Glide.with(itemHolder.imageView)
                .load(baseUrl + "cat-" + category.id + "." + "jpg")
                .into(itemHolder.imageView)
        } else {
            Glide.with(itemHolder.imageView).clear(itemHolder.imageView)
            itemHolder.imageView.setImageDrawable(null)
        }
        // Kind 0 makes ViewClickDispatcher treat this adapter as owner and the category as
        // payload. The listener is read only at click time.
        itemHolder.itemView.setOnClickListener(ViewClickDispatcher(this, category, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.local_store_menu_list_item_category, parent, false)
        // The padding applies inside the fixed tile size set by the holder.
        itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        return HubCategoryViewHolder(itemView, itemWidth, itemHeight)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
