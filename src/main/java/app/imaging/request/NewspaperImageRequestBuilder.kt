/*
 * Sets the thumbnail's priority from the size's width and its fit mode from the crop mode; options
 * left unset keep the params' own values.
 */
package app.imaging.request

import android.app.Activity
import android.graphics.Bitmap
import app.imageloader.IssueThumbnailParams
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/** The first-page thumbnail of a newspaper issue, fetched from its service's thumbnail server. */
class NewspaperImageRequestBuilder(private val info: NewspaperInfo) : ImageRequestBuilder() {
    override fun load(activity: Activity): RequestBuilder<Bitmap> {
        val params = IssueThumbnailParams(info)
        size?.let { params.priority = it.width }
        cropMode?.let { params.fitMode = it.fitMode }
        // The memory-cache skip goes on the request that loadBitmap returns, not on the params.
        return params.loadBitmap(activity).skipMemoryCache(skipMemoryCache)
    }
}
