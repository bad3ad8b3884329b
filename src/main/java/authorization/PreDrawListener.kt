/*
 * Runs the given adjuster before every draw and returns true so that the draw goes ahead.
 */
package authorization

import android.view.ViewTreeObserver

class PreDrawListener(private val gradientAdjuster: () -> Unit): ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        gradientAdjuster()
        return true
    }
}
