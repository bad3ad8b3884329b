package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView

/** A page thumbnail that can be checked; a checked page is framed. */
class SelectableViewPage(context: Context) : AppCompatImageView(context) {

    private var checked = false
    private var page = 0

    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.BLUE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    fun setPageNumber(pageNumber: Int) {
        page = pageNumber
        contentDescription = (pageNumber + 1).toString()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (checked) canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), framePaint)
    }
}
