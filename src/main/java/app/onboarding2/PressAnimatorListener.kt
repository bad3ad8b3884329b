/*
 * Ends each press-scale animation. A cancel clears the animator and pressed flag and resets the
 * view to full scale. A normal end clears the animator and calls animate again, so a press change
 * made mid-animation gets applied.
 */
package app.onboarding2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class PressAnimatorListener(val _pressHandler: PressScaleAnimator) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)

        _pressHandler._animator = null
        _pressHandler._pressed = false
        _pressHandler.view.scaleX = 1f
        _pressHandler.view.scaleY = 1f
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        _pressHandler._animator = null
        _pressHandler.animate()
    }
}
