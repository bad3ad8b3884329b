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
import decoration.AlternateOffsetDecoration
import device.DeviceUtils
import images.ImageLoader
import loading.PageLoader
import app.consumers.MyLibraryItem
import recycler.BindableViewHolder
import recycler.ViewHolderAdapter
import app.di.BreakpointResolver
import views.PageListView
import java.util.HashSet
import java.util.concurrent.Callable

open class PagesView(context: Context, attrs: AttributeSet?) : RecyclerViewEx(context, attrs),
    PageListView {
    private var layoutManager: LinearLayoutManager
    private val disposables = hq.a_2()
    private var needsScroll = false
    private var selectedPages: Set<Int>? = null
    private var pageLoader: PageLoader
    private var listener: PageSelectionListener? = null

    fun setRightToLeft(value: Boolean) {
        layoutManager.w1(value)
        g(AlternateOffsetDecoration(value))
        // The scroll to position 0 is posted, so it runs only after pending layout has applied the
        // new direction.
        needsScroll = true
        post { scrollToPosition(0) }
    }

    fun loadIssue(issueId: String) {
        pageLoader.load(issueId)
    }

    override fun getPaddingLeft(): Int {
        // Horizontal padding is fixed at 8 dp whatever was set, e.g. 24 px at density 3.0.
        return (8 * DeviceUtils.density).toInt()
    }

    override fun getPaddingRight(): Int {
        return (8 * DeviceUtils.density).toInt()
    }

    fun setListener(listener: PageSelectionListener?) {
        this.listener = listener
    }

    fun setSelectedPages(pages: Set<Int>?) {
        selectedPages = pages
    }

    abstract inner class BasePagesAdapter : ViewHolderAdapter() {
        /**
         * Holds 1-based page numbers; it is seeded once from selectedPages when the adapter is
         * created, and later changes to selectedPages do not affect it.
         */
        private val selectedSet = HashSet<Int>()
        fun bindPage(holder: PageViewHolder, position: Int): SelectableViewPage {
            val view = holder.pageView
            val pageNumber = position + 1
            view.setOnClickListener { v: View? ->
                view.setChecked(!view.isChecked())
                // Without a listener, a click toggles the check mark but the selection set is not
                // updated.
                if (listener != null) {
                    if (view.isChecked()) {
                        selectedSet.add(pageNumber)
                    } else {
                        selectedSet.remove(pageNumber)
                    }
                    // The listener gets the adapter's live set, not a copy.
                    listener!!.onPagesSelected(selectedSet)
                }
            }
            // Recycled views are reset from the set and their old bitmap is cleared before the new
            // image arrives.
            view.setChecked(selectedSet.contains(pageNumber))
            // The view is given the 0-based position, while selection uses position + 1.
            view.setPageNumber(position)
            view.setImageBitmap(null)
            return view
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = SelectableViewPage(this@PagesView.context)
            view.setId(R.id.image)

            val frame = RelativeLayout(this@PagesView.context)
            val params =
                RelativeLayout.LayoutParams(BreakpointResolver.snapToWidthStep((140 * DeviceUtils.density).toInt()),
                    this@PagesView.height)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            frame.addView(view, params)

            return PageViewHolder(frame)
        }

        inner class PageViewHolder(itemView: View) : BindableViewHolder(itemView) {
            val pageView: SelectableViewPage

            init {
                this.pageView = itemView.findViewById<View>(R.id.image) as SelectableViewPage
            }

            override fun bind() {
                ImageLoader.clear(this@PagesView.context, pageView)
            }
        }

        init {
            if (selectedPages != null) {
                selectedSet.addAll(selectedPages!!)
            }
        }
    }

    inner class IssuePagesAdapter(val issue: MyLibraryItem) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val target = bindPage(holder as BasePagesAdapter.PageViewHolder, position)
            val pageNumber = position + 1

            // Page numbers are 1-based, so position 0 loads page 1.
            val single = sq.p_2(Callable { issue.getPageBitmap(pageNumber) })
                .C(br.a_2.c)
                .t(gq.a_2.a())
            val observer = mq.g_2<Bitmap>({ bitmap: Bitmap? -> target.setImageBitmap(bitmap) }, kq.a_2.e)
            single.b(observer)
            // Each bind adds another subscription to the shared container, whether or not the view
            // is later recycled.
            disposables.b(observer)
        }

        override fun getItemCount(): Int {
            return issue.getPageCount()
        }
    }

    inner class ImageUrlPagesAdapter(val imageUrls: List<String>) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val target = bindPage(holder as BasePagesAdapter.PageViewHolder, position)

            Glide.with(holder.itemView.context)
                .load(imageUrls[position])
                .apply(v5.i_2().g())
                .into(target)
        }

        override fun getItemCount(): Int {
            return imageUrls.size
        }
    }

    interface PageSelectionListener {
        fun onPagesSelected(selectedPages: Set<Int>)
    }

    init {
        layoutManager = LinearLayoutManager(LinearLayoutManager.HORIZONTAL)
        setLayoutManager(layoutManager)

        pageLoader = PageLoader(this)
    }
}
