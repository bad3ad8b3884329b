package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import w5.ImageTarget
import x5.ImageTransition

/**
 * Target that hands the loaded bitmap to [onReady].
 */
class BitmapTarget(
    size: Int,
    private val onReady: (Bitmap) -> Unit) : ImageTarget<Bitmap>(size) {

    /**
     * Each loaded bitmap goes straight to the callback; clearing does nothing, so the receiver
     * keeps what it was given.
     */
    override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
        onReady(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
