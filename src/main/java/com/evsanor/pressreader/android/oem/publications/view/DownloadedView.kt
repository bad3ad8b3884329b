/*
 * Shows the user's downloaded publications as a padded horizontal row, with a placeholder when the
 * library is empty. The constructor calls the overridable setupLayout, which inflates the layout,
 * configures the recycler and applies a row height saved in user preferences. loadDownloads must
 * then be called with the library view model to attach a DownloadedAdapter and subscribe to the
 * model's items. Each delivered list toggles the placeholder and recycler, refreshes the adapter,
 * reapplies the saved height and posts a scroll runnable. The adapter and the thumbnails it binds
 * receive the same CompositeDisposable, which is cleared on detach.
 */
package com.evsanor.pressreader.android.oem.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.newspaperview.AnimationScrollRunnable
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import decoration.LinearSpacingDecoration
import app.di4.AppContainer
import app.consumers.MyLibraryItem
import app.library2.MyLibraryViewModel
import app.autodownload.dialog.MyLibraryItemThumbnail
import device.DeviceUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class DownloadedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Shared with each adapter created here, which passes it on to every item thumbnail it binds.
     */
    val subscription = CompositeDisposable()
    /**
     * Pixels added to the saved row height: the vertical padding plus the value from
     * ThumbnailView.calculateExtraHeight. It is declared above the init block, so its initializer
     * runs before setupLayout assigns it.
     */
    private var extraHeight = 0

    /**
     * Calls an open method during construction, so an override runs before the subclass's own
     * property initializers.
     */
    init {
        setupLayout(context)
    }

    open fun setupLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.my_library_view, this)

        val manager = LinearLayoutManager(context).apply {
            setOrientation(LinearLayoutManager.HORIZONTAL)
        }

        // Spacing between items is 20dp on tablets and 16dp elsewhere. The top padding is 8dp on
        // tablets and none elsewhere.
        val sideMargin = DeviceUtils.run {
            val rawMargin = if (isTablet()) 20f else 16f
            (rawMargin * density).toInt()
        }
        val verticalMargin = DeviceUtils.run {
            val rawMargin = if (isTablet()) 8 else 0
            (rawMargin * density).toInt()
        }
        val horizontalMargin = resources.getDimension(R.dimen.main_side_padding).toInt()

        extraHeight = verticalMargin + ThumbnailView.calculateExtraHeight(this.context, false)

        findViewById<RecyclerView>(R.id.downloads_recycler_view).run {
            layoutManager = manager
            setPadding(horizontalMargin, verticalMargin, horizontalMargin, 0)
            clipToPadding = false
            addItemDecoration(LinearSpacingDecoration(sideMargin))
        }

        // Apply the last saved row height, if there is one
        val initialRowHeight = AppContainer.peekInstance().userPreferences.preferences
                .getInt("publications_last_calculated_height", 0)
        // 0 is the preference default and means no height was saved. A saved 300 px with an
        // extraHeight of 40 gives a 340 px tall recycler.
        if (initialRowHeight != 0) {
            findViewById<RecyclerView>(R.id.downloads_recycler_view).run {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, initialRowHeight + extraHeight)
            }
        }
    }

    open fun loadDownloads(model: MyLibraryViewModel) {
        val screenSize = DeviceUtils.getScreenSize(context)
        val thumbnailWidth = DeviceUtils.run {
            // The width coefficient is read as a float from the resource and multiplied by the
            // screen width, so 0.3 on a 1080 px screen gives 324 px thumbnails.
            val rawThumbnailMargin = TypedValue().let {
                resources.getValue(R.integer.bookmark_thumbnail_width_coefficient, it, true)
                it.float
            }
            (screenSize.x * rawThumbnailMargin).toInt()
        }

        val recycler = findViewById<RecyclerView>(R.id.downloads_recycler_view)

        val adapter = DownloadedAdapter(model, subscription).apply {
            setHasStableIds(true)
        }

        recycler.setAdapter(adapter)

        // The result is delivered on the scheduler from AndroidSchedulers.mainThread(). The subscription is added to
        // the view's container and disposed when the view is detached.
        subscription.add(
                model.loadItems(thumbnailWidth, screenSize.x, screenSize.y)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val hasItems = it.isNotEmpty()

                            findViewById<View>(R.id.downloads_placeholder).run {
                                visibility = if (!hasItems) {
                                    VISIBLE
                                } else {
                                    GONE
                                }
                            }
                            recycler.visibility = if (hasItems) {
                                VISIBLE
                            } else {
                                GONE
                            }

                            // Only a non-empty list replaces the adapter's items. On an empty list
                            // the recycler is hidden and keeps whatever it held before.
                            if (hasItems) {
                                adapter.items = it
                                adapter.notifyDataSetChanged()

                                AppContainer.peekInstance().userPreferences.preferences
                                        .getInt("publications_last_calculated_height", 0).let { minimumHeight ->
                                            if (minimumHeight != 0) {
                                                // Assigning the params back, rather than only
                                                // mutating them, goes through setLayoutParams, so
                                                // the recycler is laid out again at the saved height
                                                // plus extraHeight.
                                                recycler.layoutParams = recycler.layoutParams.apply {
                                                    height = minimumHeight + extraHeight
                                                }
                                            }
                                        }

                                // Posting queues the scroll to run after this callback returns,
                                // once the adapter change is in place.
                                recycler.post(AnimationScrollRunnable(recycler, model, 1))
                            }
                        }
        )
    }

    /**
     * Renders library thumbnails for the row or the grid. model may be null, in which case every
     * cell shows a placeholder.
     */
    class DownloadedAdapter(val model: MyLibraryViewModel?, private val subscription: CompositeDisposable)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set by the host view only when a non-empty list arrives, always before
         * notifyDataSetChanged is called.
         */
        var items: List<MyLibraryItem>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(MyLibraryThumbnailView(parent.context, null)).apply {
                setThumbnailSize(model?.let { Point(it.itemWidth, it.itemHeight) })
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever builds ItemViewHolder.
            holder as ItemViewHolder

            // Applied again on each bind so a reused holder matches the model's current item size.
            // The call does nothing when the size is unchanged or the model is null.
            holder.setThumbnailSize(model?.let { Point(it.itemWidth, it.itemHeight) })

            // The elvis branch runs when either the model or the items list is null, because the
            // safe call and the inner let then yield null. bindItem returns Unit, so a bound item
            // never falls through to the placeholder.
            model?.run {
                items?.let { items ->
                    bindItem(holder, items, position)
                }
            }?: holder.run {
                thumbnailView.showPlaceholder()
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            holder as ItemViewHolder
            super.onViewRecycled(holder)
            holder.thumbnailView.recycle()
        }

        // Shows placeholder items until the list is loaded
        override fun getItemCount(): Int = items?.size ?: 4

        /**
         * The ID is the hash of the issue code. Before items are loaded, each placeholder uses
         * its position as ID. Equal hashes break stable IDs.
         */
        override fun getItemId(position: Int): Long = items?.get(position)?.issueCode?.hashCode()?.toLong() ?: position.toLong()

        class ItemViewHolder(val thumbnailView: ThumbnailView) : RecyclerView.ViewHolder(thumbnailView) {
            private val thumbnail = thumbnailView.findViewById<View?>(R.id.thumbnail)

            // Ignores null or zero-sized input and requests a layout only when the width or height
            // actually changes, so repeated binds with the same size cost no layout pass.
            fun setThumbnailSize(size: Point?) {
                if (size != null && size.x != 0 && size.y != 0) {
                    thumbnail?.layoutParams?.let { layoutParams ->
                        if (layoutParams.width != size.x || layoutParams.height != size.y) {
                            layoutParams.width = size.x
                            layoutParams.height = size.y
                            itemView.requestLayout()
                        }
                    }
                }
            }
        }

        private fun MyLibraryViewModel.bindItem(holder: ItemViewHolder, items: List<MyLibraryItem>, position: Int) {
            // Each loaded item is shown through its library cell, which follows the selection and
            // edit mode; a position past the loaded items shows the placeholder.
            items.getOrNull(position)?.let { item ->
                holder.thumbnailView.bindModel(MyLibraryItemThumbnail(item, subscription, baseUrl, itemWidth, itemHeight, selectedItems, editMode))
            }?: holder.run {
                thumbnailView.showPlaceholder()
            }
        }
    }

    /**
     * clear disposes every subscription added so far but keeps the container usable, so a view
     * that is attached again can subscribe after another loadDownloads call.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }
}
