/*
 * Glide target that asks for a square load of the given size and passes the finished resource,
 * cast to Bitmap, to a callback; clearing the load does nothing.
 */
package ui.publications.home

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

internal class BitmapTarget(
    val onBitmapReady: (Bitmap) -> Unit,
    size: Int,
) : CustomTarget<Any>(size, size) {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        // The cast throws ClassCastException if Glide delivers anything other than a Bitmap.
        onBitmapReady(resource as Bitmap)
    }
}
