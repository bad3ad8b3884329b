/*
 * Feeds every touch event to the gesture detector and returns true, so the view's own onTouchEvent
 * is skipped.
 */
package app.radio.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }
}
