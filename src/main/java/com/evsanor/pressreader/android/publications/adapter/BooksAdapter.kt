/*
 * Shows books as cover cells in a ListAdapter that diffs submitted lists in the background with
 * DIFF. Each cell is a bare ImageView of cellSize, and Glide loads the cover into it. A SingleBook
 * item gets its title, cover and a click that calls the listener; any other item leaves the cell
 * empty and not clickable. Every bind also reports the position to the listener so it can page.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.books.flow.BookOpener
import books.BooksRepository
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Book covers of cellSize in a list or carousel. A click opens the book through the listener;
 * binding a cell tells the listener how far the user has scrolled, so it can load the next page.
 */
class BooksAdapter(
    val cellSize: Point,
    val listener: PublicationsAdapterListener?,
    val disposables: CompositeDisposable,
    val openBookHelper: BookOpener?,
    val booksRepository: BooksRepository?
) : ListAdapter<HubItem, RecyclerView.ViewHolder>(DIFF) {

    interface PublicationsAdapterListener {
        fun onRangeChanged(start: Int, count: Int) {}
        fun onBookClicked(book: Book) {}
        fun openBook(book: Book) {}
        fun loadMoreIfNeeded(position: Int, itemCount: Int) {}
    }

    /**
     * submitList compares the new list with the current one through DIFF; null clears the list.
     */
    fun setItems(items: List<HubItem>?) {
        submitList(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder has no fields of its own: the ImageView is the item view, sized cellSize.x by
        // cellSize.y, which is why onBindViewHolder casts itemView back to ImageView.
        val cover = ImageView(parent.context)
        cover.layoutParams = RecyclerView.LayoutParams(cellSize.x, cellSize.y)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        return object : RecyclerView.ViewHolder(cover) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cover = holder.itemView as ImageView
        // Items that are not a SingleBook, such as HubItem.Loader, give null here and take the
        // else branch.
        val book = (getItem(position) as? HubItem.SingleBook)?.book
        if (book != null) {
            cover.contentDescription = book.title
            Glide.with(cover).load(book.previewUrl).into(cover)
            cover.setOnClickListener {
                // Both callbacks run on every click, onBookClicked first; each does nothing unless
                // the listener overrides it.
                listener?.onBookClicked(book)
                listener?.openBook(book)
            }
        } else {
            // A recycled cell must lose the previous book's image and click, or a cell with no
            // book would show and open an old book.
            cover.setImageDrawable(null)
            cover.setOnClickListener(null)
        }
        // This runs for every bound position, book or not, so the listener sees, for example,
        // position 19 of itemCount 20 and can fetch the next page.
        listener?.loadMoreIfNeeded(position, itemCount)
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<HubItem>() {
            // Items match when they are the same instance or are two books with equal ids; two
            // separate Text instances never match, so they are removed and inserted rather than
            // moved.
            override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem): Boolean =
                oldItem === newItem ||
                    (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook && oldItem.book.id == newItem.book.id)

            // Contents count as unchanged whenever the items match, so a book that keeps its id
            // but changes its title or cover is not bound again.
            override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem): Boolean =
                areItemsTheSame(oldItem, newItem)
        }
    }
}
