/*
 * Turns flings into swipe callbacks by the dominant velocity axis. Horizontal flings call the left
 * or right action; vertical ones call the down or up action only when vertical swipes are enabled.
 */
package app.radio.ui

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class SwipeGestureListener(
    val verticalSwipeEnabled: Boolean,
    val onSwipeLeftAction: (() -> Unit)?,
    val onSwipeRightAction: (() -> Unit)?,
    val onSwipeUpAction: (() -> Unit)?,
    val onSwipeDownAction: (() -> Unit)?,
) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Equal magnitudes take the vertical branch; velocityX -800 with velocityY 300 is a left
        // swipe.
        if (abs(velocityX) > abs(velocityY)) {
            if (velocityX < 0) {
                onSwipeLeftAction?.invoke()
            } else {
                onSwipeRightAction?.invoke()
            }
        } else if (verticalSwipeEnabled) {
            if (velocityY > 0) {
                // Positive vertical velocity (the finger moving down the screen) is a down swipe.
                onSwipeDownAction?.invoke() ?: return true
            } else {
                onSwipeUpAction?.invoke() ?: return true
            }
        }
        // Every fling is reported as handled, even when no action is set.
        return true
    }
}
