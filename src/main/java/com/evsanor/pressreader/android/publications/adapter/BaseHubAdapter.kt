package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.books.flow.BookOpener
import app.newspaper.cover.CoverCell
import books.BooksRepository
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The grid of a publications hub list: one cell per hub row, publications drawn as cover
 * thumbnails of pageSize, asked of baseUrl (set later where the thumbnail server is known only then).
 * The view type of a row is its HubItemView type.
 */
open class BaseHubAdapter(
    var baseUrl: String,
    val pageSize: Point,
    val parentHaveIssues: Boolean,
    val subscription: CompositeDisposable,
    val mode: NewspaperFilter.Mode,
    val openBookHelper: BookOpener? = null,
    val booksRepository: BooksRepository? = null
) : ListAdapter<HubItemView<*>, BaseHubAdapter.BaseHubViewHolder>(DIFF) {

    open class BaseHubViewHolder(view: View) : RecyclerView.ViewHolder(view)

    var haveIssues = parentHaveIssues
    var linkedService = false

    /** Whether the cover cells show their title and their state label. */
    var thumbnailOptions = true
    var thumbnailStyle = true

    val showBorder: Boolean get() = thumbnailOptions
    val smartEnabled: Boolean get() = thumbnailStyle

    fun setItems(items: List<HubItemView<*>>?) {
        submitList(items)
    }

    /** The cover cell of a publication, sized to pageSize. */
    open fun createThumbnail(newspaper: Publication): CoverCell =
        CoverCell(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, thumbnailOptions, false, thumbnailStyle, mode)

    open fun createItem(newspaper: Publication): CoverCell? = createThumbnail(newspaper)

    open fun createThumbnailView(parent: ViewGroup): ThumbnailView = ThumbnailView(parent.context, null)

    /** Publications get a thumbnail view, its cover pageSize; the other rows show their text. */
    open fun createView(parent: ViewGroup, viewType: Int): View =
        if (viewType == 1) createThumbnailView(parent).also { view ->
            if (pageSize.x > 0) view.findViewById<View>(R.id.thumbnail_frame)?.layoutParams = LinearLayout.LayoutParams(pageSize.x, pageSize.y)
        } else TextView(parent.context)

    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHubViewHolder =
        BaseHubViewHolder(createView(parent, viewType))

    override fun onBindViewHolder(holder: BaseHubViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        if (item is HubItemView.Publication && view is ThumbnailView) {
            createItem(item.firstItem().newspaper)?.let { view.bindModel(it) }
        } else if (item is HubItemView.TextHeader && view is TextView) {
            view.text = item.firstItem().text
        }
    }

    override fun onViewRecycled(holder: BaseHubViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.unbind()
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<HubItemView<*>>() {
            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean =
                oldItem.type == newItem.type && oldItem.items == newItem.items

            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean =
                areItemsTheSame(oldItem, newItem)
        }

        /** Frees a recycled row's avatar: its pending image request is cleared. */
        @JvmStatic
        fun releaseAvatar(context: android.content.Context, avatar: com.evsanor.pressreader.android.view.AvatarView?) {
            avatar?.release()
        }
    }
}
