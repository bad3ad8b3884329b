/*
 * Fetches a bitmap for resourceId from AnalyticsEvent and sets it on the bound target, scaled to
 * size pixels wide with its aspect ratio kept. A null bitmap leaves the target untouched.
 */
package app.imageloader

import android.graphics.Bitmap
import android.widget.ImageView
import issue.layout.AnalyticsEvent

internal class LoadGalleryItemTask(view: ImageView?, private val resourceId: String, private val size: Int) : ImageLoadTask("LoadGalleryItemTask") {

    init {
        target.bind(view, resourceId, false)
    }

    override fun run() {
        var bitmap = AnalyticsEvent.getBitmap(resourceId) ?: return
        // With size 0 or less the bitmap is set on the target unscaled.
        if (size > 0) {
            // Example: size 200 on a 400x300 bitmap gives a scale of 0.5 and a 200x150 result.
            val scale = size / bitmap.width.toFloat()
            val scaleTo = (bitmap.height * scale).toInt()
            bitmap = Bitmap.createScaledBitmap(bitmap, size, scaleTo, true)
            target.setBitmap(bitmap)
        }
        else target.setBitmap(bitmap)
    }
}
