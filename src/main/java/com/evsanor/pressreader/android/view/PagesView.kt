/*
 * Horizontal strip of selectable page thumbnails for an issue. The view owns a LinearLayoutManager
 * and a PageLoader created with it, and loadIssue hands the issue id to that loader. The inner
 * adapters share BasePagesAdapter, which builds fixed-width frames, tracks checked page numbers in
 * selectedSet and reports each change to the listener; subclasses only supply the image, decoded
 * from an issue's local thumbnail file or loaded by URL with Glide. Thumbnail decode subscriptions
 * collect in one CompositeDisposable exposed by pageLoads.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import decoration.AlternateOffsetDecoration
import device.DeviceUtils
import loading.PageLoader
import app.consumers.MyLibraryItem
import app.ui.ItemViewHolder
import android.graphics.BitmapFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.di.BreakpointResolver
import views.PageListView
import java.util.HashSet
import java.util.concurrent.Callable

open class PagesView(context: Context, attrs: AttributeSet?) : RecyclerViewEx(context, attrs),
    PageListView {
    private var layoutManager: LinearLayoutManager
    private val disposables = CompositeDisposable()
    private var needsScroll = false
    /**
     * Copied into an adapter's selectedSet when the adapter is built; setting it later does not
     * reach adapters that already exist.
     */
    private var selectedPages: Set<Int>? = null
    private var pageLoader: PageLoader
    @JvmField var listener: PageSelectionListener? = null

    /**
     * Reversing the layout puts the first page at the right; the scroll to position 0 is posted so
     * it runs after the new layout pass.
     */
    fun setRightToLeft(value: Boolean) {
        layoutManager.reverseLayout = value
        addItemDecoration(AlternateOffsetDecoration(value))
        needsScroll = true
        post { scrollToPosition(0) }
    }

    override fun loadIssue(issueId: String) {
        pageLoader.load(issueId)
    }

    /**
     * Horizontal padding is fixed at 8dp whatever padding was set on the view, e.g. 16px at
     * density 2.
     */
    override fun getPaddingLeft(): Int {
        return (8 * DeviceUtils.density).toInt()
    }

    override fun getPaddingRight(): Int {
        return (8 * DeviceUtils.density).toInt()
    }

    /** Shows the pages of the issue with this id (same as loadIssue). */
    fun setIssue(issueId: String) = loadIssue(issueId)

    fun setListener(listener: PageSelectionListener?) {
        this.listener = listener
    }

    fun setSelectedPages(pages: Set<Int>?) {
        selectedPages = pages
    }

    abstract inner class BasePagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @JvmField val selectedSet = HashSet<Int>()
        /**
         * Page numbers in selectedSet are 1-based, so position 0 is page 1. Selection changes are
         * recorded only while a listener is set, and the listener receives the adapter's own
         * mutable set, not a copy.
         */
        fun bindPage(holder: PageViewHolder, position: Int): SelectableViewPage {
            val view = holder.pageView
            val pageNumber = position + 1
            view.setOnClickListener { v: View? ->
                view.setChecked(!view.isChecked())
                if (listener != null) {
                    if (view.isChecked()) {
                        selectedSet.add(pageNumber)
                    } else {
                        selectedSet.remove(pageNumber)
                    }
                    listener!!.onPagesSelected(selectedSet)
                }
            }
            // Recycled holders must take their checked state from selectedSet and drop the
            // previous bitmap before the new image arrives.
            view.setChecked(selectedSet.contains(pageNumber))
            view.setPageNumber(position)
            view.setImageBitmap(null)
            return view
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = SelectableViewPage(this@PagesView.context)
            view.setId(R.id.image)

            val frame = RelativeLayout(this@PagesView.context)
            // Width is 140dp snapped by BreakpointResolver; height is the strip's height when the
            // holder is created, which is 0 before the first layout.
            val params =
                RelativeLayout.LayoutParams(BreakpointResolver.snapToWidthStep((140 * DeviceUtils.density).toInt()),
                    this@PagesView.height)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            frame.addView(view, params)

            return PageViewHolder(frame)
        }

        inner class PageViewHolder(itemView: View) : ItemViewHolder(itemView) {
            val pageView: SelectableViewPage

            init {
                this.pageView = itemView.findViewById<View>(R.id.image) as SelectableViewPage
            }

            override fun bind() {
                // Cancels any Glide request still aimed at this page view.
                Glide.with(this@PagesView.context).clear(pageView)
            }
        }

        init {
            // Runs after selectedSet is initialized because that property is declared above this
            // block.
            if (selectedPages != null) {
                selectedSet.addAll(selectedPages!!)
            }
        }

        /** The view the adapter shows its pages in. */
        @JvmField val pagesView: PagesView = this@PagesView
    }

    inner class IssuePagesAdapter(val issue: MyLibraryItem) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val target = bindPage(holder as BasePagesAdapter.PageViewHolder, position)
            val pageNumber = position + 1

            // The file is decoded on the io scheduler and delivered on the main thread; decode
            // errors go to the empty error handler and are dropped.
            val single = Single.fromCallable(Callable {
                BitmapFactory.decodeFile(issue.getHighQualityThumbnail(false, pageNumber, this@PagesView.height).absolutePath)
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // If the holder was rebound to another position in the meantime, the late bitmap is
            // discarded.
            disposables.add(single.subscribe({ bitmap: Bitmap? -> if (holder.layoutPosition == position) target.setImageBitmap(bitmap) }, { }))
        }

        override fun getItemCount(): Int {
            return issue.getPageCount()
        }
    }

    open inner class ImageUrlPagesAdapter(val imageUrls: List<String>) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val target = bindPage(holder as BasePagesAdapter.PageViewHolder, position)

            // Glide ties the request to the target view, so a later bind of the same view replaces
            // this load.
            Glide.with(holder.itemView.context)
                .load(imageUrls[position])
                .apply(RequestOptions().fitCenter())
                .into(target)
        }

        override fun getItemCount(): Int {
            return imageUrls.size
        }
    }

    /** The pages of a loaded issue, by their image urls. */
    inner class PageListAdapter(pages: List<String>) : ImageUrlPagesAdapter(pages)

    interface PageSelectionListener {
        fun onPagesSelected(selectedPages: Set<Int>)
    }

    init {
        // Runs after the property initializers above it, and PageLoader receives this view before
        // any subclass fields are set.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setLayoutManager(layoutManager)

        pageLoader = PageLoader(this)
    }

    companion object {
        const val DEFAULT_COLUMNS = 1
    }

    /** Whether the scroll back to the first page (after a direction change) is still pending. */
    fun isScrollPending(): Boolean = needsScroll

    /** The page image loads of this view; disposing them stops the pending ones. */
    fun pageLoads(): CompositeDisposable = disposables
}
