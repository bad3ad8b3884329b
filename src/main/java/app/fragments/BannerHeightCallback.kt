/*
 * Callback that pushes the list down by the banner height, converted from dp to pixels, and clears
 * the top margin of the banner holder.
 */
package app.fragments

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import device.DeviceUtils
import app.views.setMarginTop

class BannerHeightCallback(private val recyclerView: RecyclerView, private val bannerHolder: FrameLayout) : (Int, Int) -> Unit {

    override fun invoke(bannerVisibility: Int, bannerHeight: Int) {
        setMarginTop(recyclerView, (bannerHeight * DeviceUtils.density).toInt())
        setMarginTop(bannerHolder, 0)
    }
}
