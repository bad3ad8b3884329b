/*
 * Renders a branded banner from a configuration item. It builds the holder's child views on first
 * bind, then sets the background, logo, text and text color. The background becomes a rounded
 * gradient when an angle and colors exist, a flat fill when only colors exist, and stays unchanged
 * otherwise. The logo loads asynchronously, while the text is set at once.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.branding.DalraVanConfigurationItem
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerBinding
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerTabletBinding

internal class DalraVanBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class BannerStyle {
        DEFAULT,
        TABLET_CATALOG
    }

    /**
     * Null until the first bindConfiguration call and reused afterwards, so the style of that
     * first call fixes the layout for this view.
     */
    private var bannerHolder: DalraVanBannerHolder? = null

    fun bindConfiguration(
        dalraVanConfigurationItem: DalraVanConfigurationItem,
        style: BannerStyle
    ) {
        if (bannerHolder == null) {
            bannerHolder = DalraVanBannerHolder(context, this, style)
        }

        val angle = dalraVanConfigurationItem.colorAngle
        if (angle != null && dalraVanConfigurationItem.colors.isNotEmpty()) {
            // gradient angle in degrees
            val orientation = when (angle) {
                // Only the eight multiples of 45 map to their own orientation; any other angle,
                // such as 30, falls back to LEFT_RIGHT like 0.
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TL_BR
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TR_BL
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // one bad entry aborts the bind before the logo and text are set.
            val colors = dalraVanConfigurationItem.colors.map { Color.parseColor(it) }.toIntArray()
            background = GradientDrawable(orientation, colors).apply {
                // The corner radius is 4dp converted to pixels, for example 8px at density 2.0.
                cornerRadius = 4 * context.resources.displayMetrics.density
            }
        } else if (dalraVanConfigurationItem.colors.isNotEmpty()) {
            // Without an angle, only the last listed color is used; for example, [a, b] gives a
            // flat b background.
            setBackgroundColor(Color.parseColor(dalraVanConfigurationItem.colors.last()))
        }

        //load logo
        if (dalraVanConfigurationItem.logoSvg.isNotEmpty()) {
            val imageView = bannerHolder?.run {
                when (this.style) {
                    BannerStyle.DEFAULT -> (binding as ViewDalraVanBannerBinding).logoImageView
                    BannerStyle.TABLET_CATALOG -> (binding as ViewDalraVanBannerTabletBinding).logoImageView
                }
            }

            imageView?.loadSvg(dalraVanConfigurationItem.logoSvg)
        }

        bannerHolder?.mainText?.text = dalraVanConfigurationItem.bannerText

        bannerHolder?.run {
            // textColor is parsed the same way, so an unparseable value throws after the banner
            // text has already changed.
            mainText.setTextColor(Color.parseColor(dalraVanConfigurationItem.textColor))
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}

// Loads the image with a loader that can decode SVG, keeping the current drawable as placeholder
private fun ImageView.loadSvg(url: String) {
    val imageLoader = ImageLoader.Builder(context)
        .components { add(SvgDecoder.Factory()) }
        .build()
    val request = ImageRequest.Builder(context)
        .placeholder(drawable)
        .data(url)
        .target(this)
        .build()
    // enqueue returns at once, and the image view changes only when the request completes.
    imageLoader.enqueue(request)
}
