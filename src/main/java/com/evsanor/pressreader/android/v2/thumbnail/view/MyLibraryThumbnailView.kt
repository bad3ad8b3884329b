/*
 * A grid thumbnail for a library item that reacts to the item's ready and selection streams.
 * Construction may left-align the root and sets the date text size. bindModel installs a
 * long-click listener and subscribes on the main thread, and unbind clears the subscriptions.
 * Ready changes tint the cover and, with usingSelectionFrame on, set the frame background.
 * Selection changes trigger a refresh.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import app.autodownload.dialog.MyLibraryItemThumbnail
import app.autodownload.dialog.NewspaperItemBase
import listeners.ThumbnailLongClickListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.disposables.CompositeDisposable

class MyLibraryThumbnailView(context: Context, attrs: AttributeSet?)
    : ThumbnailView(context, attrs) {

    private val disposables = CompositeDisposable()

    /**
     * The setter applies padding itself, 2 times the density: 4 px at density 2, or 0 when off.
     */
    var usingSelectionFrame = false
        set(value) {
            field = value
            val padding = if (value) (DEFAULT_FRAME_INSET * DeviceUtils.density).toInt() else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(padding, padding, padding, padding)
        }

    init {
        if (DeviceUtils.isLeftAligned()) {
            val rootView: LinearLayout = findViewById(R.id.root_view)
            rootView.gravity = Gravity.LEFT
        }

        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling it
        // again.
        findViewById<TextView>(R.id.date).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat()
        )
    }

    override fun bindModel(model: NewspaperItemBase) {
        super.bindModel(model)
        // Throws ClassCastException for any model that is not a MyLibraryItemThumbnail.
        val item = model as MyLibraryItemThumbnail
        setOnLongClickListener(ThumbnailLongClickListener(item))

        // Subscriptions pile up across bindModel calls until unbind clears them, so each rebind
        // expects an unbind first.
        disposables.add(
            item.readySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ready ->
                    val imageView = findViewById<ImageView>(R.id.thumbnail)
                    val imageFrame = findViewById<View>(R.id.thumbnail_frame)
                    // In frame mode, ready shows the selected background with a grey multiply
                    // tint, and not ready removes both. Otherwise, ready only gets a green
                    // multiply tint.
                    if (usingSelectionFrame) {
                        if (_ready) {

                            imageFrame.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.downloaded_publication_bg_selected
                            )
                            imageView.setColorFilter(
                                ContextCompat.getColor(context, R.color.grey_3),
                                PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            imageFrame.background = null
                            imageView.clearColorFilter()
                        }
                    } else {
                        if (_ready) {
                            imageView.setColorFilter(
                                ContextCompat.getColor(context, R.color.pressreader_main_green),
                                PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            imageView.clearColorFilter()
                        }
                    }

                }
        )

        disposables.add(
            item.selectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Selection changes here only refresh the view, since this view has no listen
                    // button to rebind.
                    this@MyLibraryThumbnailView.refresh(model)
                }
        )

    }

    override fun unbind() {
        super.unbind()
        disposables.clear()
    }

    companion object {
        private const val DEFAULT_FRAME_INSET = 2
    }
}
