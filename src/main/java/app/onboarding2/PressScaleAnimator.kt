/*
 * Scales a view to 95% while its drawable state includes pressed and back to full size otherwise,
 * running one animation at a time. animate reads the current state, and PressAnimatorListener
 * calls it again after each animation ends, so state changes during a running animation are
 * applied afterwards.
 */
package app.onboarding2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

class PressScaleAnimator(val view: View) {

    val _pressedScale = 0.95f

    var _pressed = false

    var _animator: AnimatorSet? = null

    fun animate() {
        val states = view.drawableState
        var pressed = false

        // An empty state array leaves pressed false.
        for (state in states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true

                break
            }
        }

        // Does nothing if the state is unchanged or an animation is still running; the end
        // listener re-checks later.
        if (_pressed != pressed && _animator == null) {
            // This is the center coordinates.
            val pointX = view.measuredWidth / 2.0f

            // The pivot is set to the center so the view shrinks toward its middle; for example, a
            // 200x80 view pivots at 100,40.
            if (view.pivotX != pointX) {
                view.pivotX = pointX
            }

            val pointY = view.measuredHeight / 2.0f

            if (view.pivotY != pointY) {
                view.pivotY = pointY
            }

            _pressed = pressed

            // Starting from the current scale rather than a fixed value keeps the motion
            // continuous.
            val beginValue = view.scaleX
            val endValue = if (_pressed) {
                _pressedScale
            }
            else {
                1.0f
            }

            val set = AnimatorSet()

            set.duration = 200
            // A press eases in, while a release overshoots past 1.0 before settling, which gives a
            // bounce.
            set.interpolator = if (_pressed) {
                DecelerateInterpolator()
            }
            else {
                OvershootInterpolator(3.0f)
            }

            set.play(ObjectAnimator.ofFloat(view, View.SCALE_X, beginValue, endValue)).with(
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, beginValue, endValue))
            set.duration = 200
            _animator = set

            set.addListener(PressAnimatorListener(this))

            _animator?.start()
        }
    }
}
