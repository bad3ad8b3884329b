/*
 * Receives a bitmap loaded by Glide and posts it to the view model's newspaper thumbnail state,
 * which LiveData's postValue accepts from any thread.
 */
package app.billing2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(private val owner: PaymentViewModel) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        owner.newspaperThumbnailState.postValue(resource)
    }
}
