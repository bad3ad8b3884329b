/*
 * Handles the keyboard's Done action on the sign-in form: only when both the user name and
 * password fields hold non-blank text does it ask the fragment to validate the fields.
 */
package authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.utils.isNotNullOrBlank
import ui.inputText

class AuthorizationEditorActionListener(private val fragment: AuthorizationFragment): TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val isEnabled = fragment.authorizationForm.userNameLayout.inputText().isNotNullOrBlank() &&
            fragment.authorizationForm.passwordLayout.inputText().isNotNullOrBlank()
        if (actionId == EditorInfo.IME_ACTION_DONE && isEnabled) {
            fragment.validateFields()
        }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }
}
