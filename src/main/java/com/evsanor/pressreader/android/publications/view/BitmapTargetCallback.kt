/*
 * Adapts a Glide target to a plain function: the bitmap is requested as a size-by-size square and
 * handed to the callback once ready, while clearing is ignored.
 */
package com.evsanor.pressreader.android.publications.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTargetCallback(size: Int, val callback: (Bitmap) -> Unit) : CustomTarget<Bitmap>(size, size) {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback(resource as Bitmap)
    }
}
