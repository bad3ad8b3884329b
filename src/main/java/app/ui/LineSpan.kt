/*
 * Replacement span that draws a horizontal line in place of its text.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class LineSpan(val lineWidth: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Reserves a single pixel of width, however long the covered text is.
        return 1
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The line runs from x 0, not from the span's x, so lineWidth 200 draws from (0, top) to
        // (200, top) with the text paint.
        canvas.drawLine(0F, top.toFloat(), lineWidth.toFloat(), top.toFloat(), paint)
    }
}
