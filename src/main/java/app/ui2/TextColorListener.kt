/*
 * Applies each animated color frame to the button's text color.
 */
package app.ui2

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.widget.Button

internal class TextColorListener(private val continueButton: Button) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must yield Int colors; the list uses one color for every state.
        val list = ColorStateList.valueOf(animation.animatedValue as Int)
        continueButton.setTextColor(list)
    }
}
