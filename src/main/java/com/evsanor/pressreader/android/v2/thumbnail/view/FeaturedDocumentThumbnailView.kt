/*
 * Inflates the layout named by layoutId into this frame, and subclasses override layoutId to
 * inflate a different one.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evsanor.zubeteandroid.R

open class FeaturedDocumentThumbnailView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(layoutId, this)

        if (findViewById<View>(R.id.thumbnail).layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The height is read but not applied
            val height = findViewById<View>(R.id.thumbnail).layoutParams.height
        }
    }

    /**
     * This is read from the init block during construction, so an override must not depend on
     * state the subclass sets up in its own constructor.
     */
    open val layoutId: Int
    get() = R.layout.thumbnail_view

    fun setThumbnailSizeExplicit(explicit: Boolean) {
        // No-op
    }
}
