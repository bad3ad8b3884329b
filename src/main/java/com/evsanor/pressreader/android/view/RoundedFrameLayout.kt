package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** A frame layout whose content is clipped to rounded corners. */
class RoundedFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var radius = 0f
    private var radiusType = CornerRadiusUnits.Type.ABSOLUTE

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val r = if (radiusType == CornerRadiusUnits.Type.ABSOLUTE) radius else radius * minOf(view.width, view.height)
                outline.setRoundRect(0, 0, view.width, view.height, r)
            }
        }
        clipToOutline = true
    }

    /** ABSOLUTE takes the radius in pixels; RELATIVE in hundredths of the shorter side. */
    fun setCornerRadius(radius: Int, type: CornerRadiusUnits.Type) {
        this.radius = if (type == CornerRadiusUnits.Type.ABSOLUTE) radius.toFloat() else radius / 100f
        this.radiusType = type
        invalidateOutline()
    }
}
