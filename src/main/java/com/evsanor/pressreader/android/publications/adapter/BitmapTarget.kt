/*
 * Forwards each bitmap that Glide delivers to onReady, using a square target whose width and
 * height both equal size.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Target that hands the loaded bitmap to [onReady].
 */
class BitmapTarget(
    size: Int,
    private val onReady: (Bitmap) -> Unit) : CustomTarget<Bitmap>(size, size) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        onReady(resource)
    }

    /**
     * Clearing does nothing, and the target keeps no reference to a bitmap it has already
     * forwarded.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
