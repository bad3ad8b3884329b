/*
 * Applies each animated color frame to the button's background tint.
 */
package app.ui2

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.widget.Button
import androidx.core.view.ViewCompat

internal class ButtonColorListener(private val continueButton: Button) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must yield Int colors, or this cast throws ClassCastException.
        val list = ColorStateList.valueOf(animation.animatedValue as Int)
        // The tint list holds one color for every button state.
        ViewCompat.setBackgroundTintList(continueButton, list)
    }
}
