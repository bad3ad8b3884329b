/*
 * Glide target of size by size that casts each loaded resource to Bitmap and passes it to the
 * callback.
 */
package app.catalog5

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(
    private val callback: (Bitmap) -> Unit,
    size: Int
) : CustomTarget<Any>(size, size) {
    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        // Throws ClassCastException if the request yields something other than a Bitmap.
        val bitmap = resource as Bitmap
        callback(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
