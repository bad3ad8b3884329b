package app.catalog5

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import imagetarget.ImageTarget
import imagetransition.ImageTransition

/**
 * Image target that hands the loaded bitmap to the callback; clearing needs no cleanup.
 */
class BitmapTarget(
    private val callback: (Bitmap) -> Unit,
    size: Int
) : ImageTarget(size) {
    override fun onResourceReady(resource: Any, transition: ImageTransition?) {
        // The resource is expected to be a bitmap; any other type makes the cast throw.
        val bitmap = resource as Bitmap
        callback(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
