package com.evsanor.pressreader.android.publications.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import w5.ImageTarget
import x5.ImageTransition

/**
 * Reports a loaded resource as a Bitmap; clearing tells the callback nothing.
 */
class BitmapTargetCallback(size: Int, val callback: (Bitmap) -> Unit) : ImageTarget(size) {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Any, transition: ImageTransition<*>?) {
        // The cast throws if the request was not for a bitmap.
        callback(resource as Bitmap)
    }
}
