/*
 * Runs the given adjuster on every scroll change of the view tree.
 */
package authorization

import android.view.ViewTreeObserver

class ScrollChangedListener(private val gradientAdjuster: () -> Unit): ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        gradientAdjuster()
    }
}
