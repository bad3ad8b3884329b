package app.ads

import ads.AdConfig
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * Returns a plain banner-sized View (the holder's width, 50dp high) and reports that size through
 * onAdSize, in dp; onReadyAction and onFailAction never fire.
 */
class PlaceholderAdFactory: AdViewFactory {
    override fun createView(
        context: Context,
        item: AdConfig,
        onAdSize: (Int, Int) -> Unit,
        onPreLoadAction: () -> Unit,
        onReadyAction: () -> Unit,
        onFailAction: () -> Unit
    ): View = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (BANNER_HEIGHT_DP * context.resources.displayMetrics.density).toInt())
        setBackgroundColor(Color.LTGRAY)
        onAdSize(BANNER_WIDTH_DP, BANNER_HEIGHT_DP)
    }

    override fun release() = Unit

    companion object {
        /** The standard banner's size, in dp. */
        const val BANNER_WIDTH_DP = 320
        const val BANNER_HEIGHT_DP = 50
    }
}
