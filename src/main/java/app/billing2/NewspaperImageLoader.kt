/*
 * Loads a newspaper's thumbnail sized for the given width, uncropped and allowed to use the memory
 * cache, then hands the bitmap through a new BitmapTarget to the view model's thumbnail state.
 */
package app.billing2

import android.app.Activity
import app.imaging.request.ImageRequestBuilder
import app.imaging.request.NewspaperImageRequestBuilder
import app.imaging.size.ImageSizes
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class NewspaperImageLoader(
    private val newspaperInfo: NewspaperInfo,
    private val owner: PaymentViewModel
) : (Activity, Int) -> Unit {
    override fun invoke(glideRequest: Activity, width: Int) {
        val imageRequest = NewspaperImageRequestBuilder(newspaperInfo)
            .size(ImageSizes.forWidth(width))
            .cropMode(ImageRequestBuilder.CropMode.None)
            .skipMemoryCache(false)
        // The Activity passed in as glideRequest is what the request is loaded against.
        val requestBuilder = imageRequest.load(glideRequest)
        requestBuilder.into(BitmapTarget(owner))
    }
}
