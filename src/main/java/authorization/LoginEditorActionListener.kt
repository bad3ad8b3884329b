/*
 * On the keyboard's Done action, dispatches a password recovery request for the text in the given
 * input layout.
 */
package authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ui.inputText

class LoginEditorActionListener(private val inputLayout: TextInputLayout, private val fragment: AuthorizationFragment): TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Only empty text is rejected, so whitespace-only input is still sent, unlike the
            // blank check on the sign-in form.
            if (inputLayout.inputText().isNotEmpty()) {
                val email = inputLayout.inputText()
                fragment.viewModel.dispatch(AuthorizationAction.RecoveryAction(email))
            }
        }

        return false
    }
}
