/*
 * Shows a download's state as a tinted icon with a progress bar, driven by the state stream of a
 * bound DownloadModel. bind swaps the model and clears the old subscription. The stream is
 * subscribed only while the view is attached, through bind or onAttachedToWindow, and dropped in
 * onDetachedFromWindow. Each emission is handled on the main thread: it resizes the icon, picks
 * its drawable from the item type, the priority flag and the state, then picks its tint. Sizes
 * come from density-based constants fixed once in the companion object.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import app.article2.ClickHandler
import app.autodownload.dialog.DownloadModel
import app.consumers.MyLibraryItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import io.reactivex.rxjava3.disposables.CompositeDisposable

class DownloadProgressView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    /**
     * The subscriber reads this field on each emission rather than the model it subscribed to, so
     * a replaced model is what the next update uses.
     */
    var model: DownloadModel? = null
    private val disposables = CompositeDisposable()

    /**
     * A color resource id, not a color value, since it goes through ContextCompat.getColor. It
     * tints the icon in every case that neither the primary nor the error rule below picks, and it
     * applies from the next emission.
     */
    var buttonColor = R.color.colorTextSecondary

    init {
        LayoutInflater.from(context).inflate(R.layout.download_progress, this)
    }

    /**
     * Property initializers and init blocks run in source order, so these lookups only find their
     * views because the inflate above has already run.
     */
    private val progressBar: ProgressBar = findViewById(R.id.item_download_progress)
    private val stateIcon: ImageView = findViewById(R.id.item_state)

    /**
     * Clearing before assigning stops the previous model's stream from updating this view. If the
     * view is not attached yet, subscription waits for onAttachedToWindow.
     */
    fun bind(model: DownloadModel) {
        this.model = null
        disposables.clear()
        this.model = model
        stateIcon.setOnClickListener(ClickHandler(this, 2))

        if (ViewCompat.isAttachedToWindow(this)) {
            observeDownloadState()
        }
    }

    /**
     * Does nothing when no model is bound. Each call adds a subscription, so a second call without
     * a clear in between would leave two subscribers updating the same icon.
     */
    fun observeDownloadState() {
        model?.let { model ->
            disposables.add(
                model.state
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { downloadState ->
                        this.model?.let { current ->
                            val data = current.data
                            val downloading = downloadState.state == DownloadState.Downloading
                            progressBar.visibility = if (downloading) View.VISIBLE else View.GONE
                            val newSize = if (downloading) DOWNLOADING_SIZE else IDLE_SIZE
                            val layoutParams = stateIcon.layoutParams
                            // Both the width and the height drop the inset. With a density of
                            // 2 the inset is 48 px, so while downloading the icon is 32 x 32 px
                            // and when idle it is 48 x 48 px.
                            layoutParams.width = newSize - PROGRESS_INSET
                            layoutParams.height = newSize - PROGRESS_INSET
                            stateIcon.layoutParams = layoutParams

                            val isPaywalledProduct = data is Book
                            // Branches are checked top to bottom. An opened library item shows the
                            // lock whatever its state, and a high-priority Book shows the cloud.
                            // Only after that does the state decide; for example, a Book in Error
                            // shows the check icon and any other item the error icon.
                            when {
                                data is MyLibraryItem && data.isOpened -> stateIcon.setImageResource(R.drawable.ic_lock_filled_24dp)
                                downloadState.highPriority && isPaywalledProduct -> stateIcon.setImageResource(R.drawable.ic_download_cloud)
                                downloadState.state == DownloadState.Error -> {
                                    if (isPaywalledProduct) {
                                        stateIcon.setImageResource(R.drawable.ic_check_filled)
                                    } else {
                                        stateIcon.setImageResource(R.drawable.ic_renew_error)
                                    }
                                }
                                downloadState.state == DownloadState.Cloud ->
                                    stateIcon.setImageResource(R.drawable.ic_download_cloud)
                                downloadState.state == DownloadState.Ready ->
                                    stateIcon.setImageResource(R.drawable.ic_check_filled)
                                downloadState.state == DownloadState.Downloading -> {
                                    stateIcon.setImageResource(R.drawable.ic_stop_white_24dp)
                                    // Progress comes from the bound model, not from the emitted
                                    // state.
                                    progressBar.progress = current.progress
                                }
                                else -> stateIcon.setImageResource(R.drawable.ic_download)
                            }
                            // && binds tighter than ||. The primary tint goes to Ready items that
                            // are neither opened library items nor high priority, and to Books in
                            // Error. A non-Book in Error gets the error tint.
                            if (
                                downloadState.state == DownloadState.Ready
                                && !((current.data as? MyLibraryItem)?.isOpened == true || downloadState.highPriority)
                                || isPaywalledProduct && downloadState.state == DownloadState.Error
                            ) {
                                stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN))
                            } else if (downloadState.state == DownloadState.Error) {
                                stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorError), PorterDuff.Mode.SRC_IN))
                            } else {
                                stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, buttonColor), PorterDuff.Mode.SRC_IN))
                            }
                        }
                    }
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeDownloadState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    companion object {
        /**
         * Sizes are fixed once, in pixels, from the density when the class loads. Both sizes
         * include the inset so that it can be taken off the width and height.
         */
        private val PROGRESS_INSET = (24f * DeviceUtils.density).toInt()
        private val DOWNLOADING_SIZE = (16 * DeviceUtils.density).toInt() + PROGRESS_INSET
        /**
         * The float product is truncated by toInt. At a density of 1.5 the idle size is 36 + 36 =
         * 72 px.
         */
        private val IDLE_SIZE = (24f * DeviceUtils.density).toInt() + PROGRESS_INSET
    }
}
