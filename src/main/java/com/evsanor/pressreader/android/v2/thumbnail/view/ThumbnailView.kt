package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.autodownload.dialog.NewspaperItemBase
import app.layout2.ModelClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.zubeteandroid.R

/**
 * The cover of a publication with its title and issue date below it. bindModel shows an item and
 * makes a click open it; unbind and recycle let the view show another item.
 */
open class ThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var model: NewspaperItemBase? = null
        private set

    open val layoutResId: Int
        get() = R.layout.thumbnail_view

    init {
        LayoutInflater.from(context).inflate(layoutResId, this)
    }

    /** Shows the item and makes a click on the view open it. */
    open fun bindModel(model: NewspaperItemBase) {
        bindThumbnail(model)
        setOnClickListener(ModelClickListener(model, this, 0))
    }

    /** Shows the item's title, date and cover again, as it is now. */
    fun refresh(model: NewspaperItemBase) {
        bindThumbnail(model)
    }

    /** Shows the item's title, issue date and cover, without touching the click handling. */
    fun bindThumbnail(model: NewspaperItemBase) {
        this.model = model
        findViewById<TextView>(R.id.title)?.text = model.title
        findViewById<TextView>(R.id.date)?.text = model.formatIssueDate(context)
        val image = findViewById<ImageView>(R.id.thumbnail) ?: return
        val request = model.createImageRequest() ?: return
        Glide.with(image).asBitmap().load(request).into(object : CustomViewTarget<ImageView, Bitmap>(image) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The item may have changed while the cover loaded.
                if (this@ThumbnailView.model === model) view.setImageBitmap(model.transformBitmap(resource))
            }

            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                showPlaceholder()
            }

            override fun onResourceCleared(placeholder: android.graphics.drawable.Drawable?) {
                view.setImageDrawable(placeholder)
            }
        })
    }

    open fun unbind() {
        model = null
        setOnClickListener(null)
    }

    /** Clears the view so it can show another item. */
    fun recycle() {
        unbind()
        findViewById<ImageView>(R.id.thumbnail)?.let {
            Glide.with(it).clear(it)
            it.setImageDrawable(null)
        }
        findViewById<TextView>(R.id.title)?.text = null
        findViewById<TextView>(R.id.date)?.text = null
    }

    /** A plain grey cover while there is no picture. */
    fun showPlaceholder() {
        findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(ColorDrawable(0xFFDDDDDD.toInt()))
    }

    /** Shows or hides the title and date under the cover. */
    fun setShowControlPanel(show: Boolean) {
        findViewById<View>(R.id.control_panel)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        /** The height the texts under the cover add to it: the date, and the title when shown. */
        @JvmStatic
        fun calculateExtraHeight(context: Context, showTitle: Boolean): Int {
            val view = ThumbnailView(context, null)
            view.findViewById<View>(R.id.thumbnail_frame).visibility = View.GONE
            view.findViewById<View>(R.id.title).visibility = if (showTitle) View.VISIBLE else View.GONE
            val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            view.measure(unspecified, unspecified)
            return view.measuredHeight
        }
    }
}
