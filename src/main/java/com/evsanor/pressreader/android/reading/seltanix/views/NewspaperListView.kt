/*
 * Shows publications as a horizontal strip of newspaper thumbnails that moves one page per fling.
 * The init block installs the layout manager, the spacing decoration and the snap helper. The
 * adapter binds each publication to a thumbnail sized by itemWidth and itemHeight. When a fling
 * settles, the snap helper picks a target position and passes it to selectPage, which asks the
 * presenter behind listener to select the publication at that index, so the presenter's list must
 * be in the adapter's order.
 */
package com.evsanor.pressreader.android.reading.seltanix.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.obdeto.FeedClickListener
import callbacks.ListenerWrapper
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import device.DeviceUtils
import app.preview.ArticlePreviewLayoutManager
import publications.PublicationListPresenter
import app.pelridor.ArticleListener
import ellatix.ThumbnailViewHolder
import app.ui.RecycleCallbackAdapter
import app.navigation.BaseRouter
import kotlin.math.max

open class NewspaperListView(context: Context, attrs: AttributeSet?) :
    RecyclerViewEx(context, attrs) {
    class HorizontalLayoutManager(context: Context) :
        LinearLayoutManager(context, HORIZONTAL, false) {
        /**
         * Lays out 200 dp of extra space beyond the visible area, for example 400 px at density 2,
         * so neighbouring thumbnails are ready before they scroll in.
         */
        override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
            return (200 * DeviceUtils.density).toInt()
        }
    }

    inner class ThumbnailAdapter : RecycleCallbackAdapter<RecyclerView.ViewHolder>() {
        /**
         * getItemCount and onBindViewHolder read this list directly, so whoever replaces it must
         * also notify the adapter.
         */
        var items: MutableList<Publication> = mutableListOf()
        /** The list's listener, for the thumbnails' clicks. */
        val imageLoader: ArticleListener?
            get() = this@NewspaperListView.imageLoader

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = NewspaperThumbnailView(context)
            val holder = ThumbnailViewHolder(view)

            // The click listener is attached once per holder when the holder is created, not on
            // every bind, and receives this adapter and the holder.
            holder.itemView.setOnClickListener(
                FeedClickListener(this, holder, 1)
            )

            return holder
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only ThumbnailViewHolder
            // instances.
            val holder = viewHolder as ThumbnailViewHolder

            val publication = items[position]
            val loader = PagePreviewLoader(publication)
            // Preview width is 70% of the item width, e.g. 400 gives 280; the request carries the
            // width in its priority field.
            loader.priority = (itemWidth * 0.7f).toInt()

            val thumbnailView = holder.itemView as NewspaperThumbnailView
            thumbnailView.loadThumbnail(itemWidth, itemHeight, loader)
            // A recycled view is asked to lay out again, since itemWidth and itemHeight may have
            // changed since it was last bound.
            holder.itemView.requestLayout()
        }
    }

    inner class PageSnapHelper : PagerSnapHelper() {
        // Snaps one item forward or back depending on the fling direction
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            val activity = BaseRouter.getActivity(context)
            // Returning NO_POSITION lets RecyclerView fling normally, with no snapping and no
            // selection.
            if (activity == null || activity.isFinishing) return NO_POSITION

            if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                return NO_POSITION
            }
            // A fling with no horizontal speed is not snapped, and neither is a list of zero or
            // one items.
            if (velocityX == 0 || layoutManager.itemCount <= 1) {
                return NO_POSITION
            }

            val snapView = findSnapView(layoutManager) ?: return NO_POSITION
            val currentPosition = layoutManager.getPosition(snapView)
            if (currentPosition == NO_POSITION) return NO_POSITION

            val rightDirection = velocityX > 0

            // If the current view has not yet crossed the left edge in the fling's direction, the
            // fling lands back on it and it is selected again.
            if (rightDirection && snapView.left > 0) {
                return selectPage(this@NewspaperListView, currentPosition)
            } else if (!rightDirection && snapView.left < 0) {
                return selectPage(this@NewspaperListView, currentPosition)
            }

            // Advances exactly one item per fling; the result may be -1, which skips the
            // selection, and a position past the last index is left to default scrolling.
            val newPos = if (rightDirection) currentPosition + 1 else currentPosition - 1
            if (newPos >= layoutManager.itemCount) return NO_POSITION
            return selectPage(this@NewspaperListView, newPos)
        }
    }

    interface Listener

    /**
     * These sizes in pixels drive each thumbnail, its preview width and the centring of a single
     * item; both stay 0 until set.
     */
    var itemWidth: Int = 0
    var itemHeight: Int = 0
    var imageLoader: ArticleListener? = null
    var viewport: ArticlePreviewLayoutManager? = null
    @JvmField
    var listener: Listener? = null
    private val snapHelper = PageSnapHelper()

    init {
        val layoutManager = HorizontalLayoutManager(context)
        layoutManager.initialPrefetchItemCount = 5
        setLayoutManager(layoutManager)

        addItemDecoration(object : ItemDecoration() {
            private val spacing = (19 * DeviceUtils.density).toInt()
            override fun getItemOffsets(
                rect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val i = layoutParams.viewLayoutPosition
                val itemCount = adapter!!.itemCount
                if (itemCount == 1) {
                    // A single item is centred with a left inset of half the free width, for
                    // example a viewport of 1080 and an item of 600 give 240; an item wider than
                    // the viewport gets 0.
                    val margin = max(0.0, (viewport!!.width - itemWidth).toDouble() / 2.0)
                        .toInt()
                    rect[margin, 0, 0] = 0
                } else {
                    // With several items, every item gets the spacing on its left and only the
                    // last item also gets it on its right.
                    rect[
                        spacing,
                        0, if (i == 0 || i != itemCount - 1) 0 else spacing
                    ] = 0
                }
            }
        })
        snapHelper.attachToRecyclerView(this)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object {
        @JvmStatic
		fun selectPage(view: NewspaperListView, position: Int): Int {
			val listener = view.listener
			if (listener != null && position >= 0) {
				val presenter = (listener as ListenerWrapper).target as PublicationListPresenter
				presenter.selectPublication(presenter.publications[position] as Publication, true)
			}
			return position
		}
    }
}
