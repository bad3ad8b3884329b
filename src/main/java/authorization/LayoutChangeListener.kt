/*
 * Re-applies the fragment's IME options after every layout pass of the watched view, whatever its
 * old and new bounds are.
 */
package authorization

import android.view.View

class LayoutChangeListener(private val fragment: AuthorizationFragment): View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        fragment.updateImeOptions()
    }
}
