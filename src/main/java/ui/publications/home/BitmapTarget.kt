package ui.publications.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

internal class BitmapTarget(
    val onBitmapReady: (Bitmap) -> Unit,
    size: Int,
) : w5.d_2(size) {
    override fun n(placeholder: Drawable?) {

    }

    /**
     * Assumes the loader delivers a Bitmap; any other resource type fails the cast.
     */
    override fun k(resource: Any, transition: x5.d_2?) {
        onBitmapReady(resource as Bitmap)
    }
}
