package app.billing2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.imaging.target.CustomImageTarget
import app.imaging.transition.ImageTransition

class BitmapTarget(private val owner: PaymentViewModel) : CustomImageTarget<Bitmap>() {
    /**
     * Nothing to release because the bitmap is only handed on to the view model.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * postValue lets the image loader deliver from any thread.
     */
    override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
        owner.coverImage.postValue(resource)
    }
}
