/*
 * Clickable span that paints its text with the default color of a ColorStateList. The color is
 * cached when the list is set and applied on each draw.
 */
package app.ui

import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * Clickable span which text color is based on a [ColorStateList]
 */
abstract class ColorStateClickableSpan : ClickableSpan() {
    private var colorStateList: ColorStateList? = null
    private var color: Int = 0

    fun setColorStateList(colorStateList: ColorStateList) {
        // A list equal to the current one is ignored; the color is taken from the list's default,
        // not from any particular state.
        if (colorStateList != this.colorStateList) {
            this.colorStateList = colorStateList
            this.color = colorStateList.defaultColor
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Applied after the superclass styling, so this color replaces the link color
        // ClickableSpan sets; before any list is set it is 0.
        this.color.let { ds.color = it }
    }
}
