/*
 * Animator listener that sets the filter view to GONE when its animation ends; its start, repeat
 * and cancel callbacks do nothing.
 */
package app.details.observers

import android.animation.Animator
import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView

class HideOnAnimationEndListener(val view: PublicationsFilterView): Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }

}
