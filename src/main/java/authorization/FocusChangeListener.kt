/*
 * Shows the keyboard for a field as it gains focus; losing focus does nothing here.
 */
package authorization

import android.view.View

class FocusChangeListener(private val fragment: AuthorizationFragment): View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.showKeyboard(hasFocus, view)
        }
    }
}
