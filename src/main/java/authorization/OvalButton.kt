/*
 * Draws a filled circle and a thin border ring behind the image's icon, both centred and sized
 * from the shorter side of the view. setColor and setBorderColor change the two paints and
 * invalidate, so the next draw uses the new colours.
 */
package authorization

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A round icon button: its icon over a filled circle with a border, each in its own colour. */
class OvalButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // One density unit, so the ring is 1dp wide at any screen density.
        strokeWidth = resources.displayMetrics.density
    }

    init {
        scaleType = ScaleType.CENTER_INSIDE
    }

    fun setColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke straddles the circle's path, so removing one stroke width keeps the ring
        // inside the view: a 100x80 view at density 2 gives (80 - 2) / 2 = 39.
        val radius = (minOf(width, height) - borderPaint.strokeWidth) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, fillPaint)
        canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
        // Called last so the icon is drawn over the circles.
        super.onDraw(canvas)
    }
}
