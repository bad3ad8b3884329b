package app.fragments

import android.animation.Animator

/**
 * Empty listener for places that need an Animator.AnimatorListener but react to no events.
 */
class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator) {
        // NO OP
    }

    override fun onAnimationEnd(p0: Animator) {
        // NO OP
    }

    override fun onAnimationCancel(p0: Animator) {
        // NO OP
    }

    override fun onAnimationRepeat(p0: Animator) {
        // NO OP
    }
}
