package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ui.MotionEventListener

/**
 * A FrameLayout that shows every touch event headed for its children to a listener first; the
 * children still receive the events.
 */
class FrameLayoutInterceptingTouches @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var interceptTouchListener: MotionEventListener? = null

    fun setInterceptTouchListener(listener: MotionEventListener?) {
        interceptTouchListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        interceptTouchListener?.onMotionEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
