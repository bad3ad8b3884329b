/*
 * Shows a publication masthead in a TextView, either as a leading image loaded by Glide or as the
 * name in text. When the image loads the text is emptied. When there is no URL or the load fails,
 * the drawable is cleared and the name is shown. setMastheadText switches to the large font only
 * when the text fits the maximum width at that size.
 */
package app.layout2

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.zubeteandroid.R
import app.utils.isNotNullOrBlank
import device.DeviceUtils

private fun setMastheadText(textView: TextView, name: String?) {
    val largeFontSize =
        textView.resources.getDimension(R.dimen.publication_details_masthead_large_font)
    // Measuring with a copy leaves the view's own paint unchanged.
    val paint = Paint(textView.paint)
    paint.textSize = largeFontSize
    val maxWidth =
        textView.resources.getDimension(R.dimen.publication_details_masthead_max_width)
    // For example, a name 300px wide against a 280px limit keeps the current size. A null name
    // measures as empty, so it fits and the large size is applied.
    if (paint.measureText(name.orEmpty()) < maxWidth) {
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            largeFontSize
        )
    }
    textView.text = name
}

internal fun TextView.setLeadingImage(url: String?, name: String?) {
    if (url.isNotNullOrBlank()) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    setMastheadText(this@setLeadingImage, name)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    setCompoundDrawablesWithIntrinsicBounds(
                        BitmapDrawable(context.resources, resource), null, null, null
                    )
                    // Converts 8 density-independent units to pixels. At density 2 this gives 16.
                    compoundDrawablePadding = (8 * DeviceUtils.density).toInt()
                    // The image replaces the name, so the text is emptied.
                    setMastheadText(this@setLeadingImage, "")
                }

                // The drawable is removed when Glide clears the request.
                override fun onLoadCleared(placeholder: Drawable?) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            })
    } else {
        // Removes any image left by an earlier call before showing the name.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setMastheadText(this, name)
    }
}
