package ui.publications.home

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

internal class BitmapTarget(
    val onBitmapReady: (Bitmap) -> Unit,
    size: Int,
) : CustomTarget(size) {
    override fun n(placeholder: Drawable?) {

    }

    /**
     * Assumes the loader delivers a Bitmap; any other resource type fails the cast.
     */
    override fun k(resource: Any, transition: Transition?) {
        onBitmapReady(resource as Bitmap)
    }
}
