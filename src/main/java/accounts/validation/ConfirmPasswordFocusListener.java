/*
 * Checks that the confirm-password text matches the new-password text each time the confirm field
 * loses focus, and clears the confirm field's error when it gains focus. Both texts are read from
 * the ChangePasswordView the listener holds.
 */
package accounts.validation;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.zubeteandroid.R;

/**
 * Validates confirmPasswordLayout against newPasswordLayout when the confirm field loses focus.
 */
public final class ConfirmPasswordFocusListener implements android.view.View.OnFocusChangeListener {
    public final ChangePasswordView view;
    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView changePasswordView = this.view;
        // Gaining focus always clears the error. Losing focus sets it only on a mismatch. The
        // comparison is exact and case-sensitive, so "abc" against "abc " or "ABC" counts as a
        // mismatch.
        if (hasFocus) {
            changePasswordView.confirmPasswordLayout.setError(null);
        } else if (!changePasswordView.newPasswordLayout.getEditText().getText().toString().equals(changePasswordView.confirmPasswordLayout.getEditText().getText().toString())) {
            changePasswordView.confirmPasswordLayout.setError(changePasswordView.getResourceString(R.string.error_passwords_not_match));
        }
    }

    public ConfirmPasswordFocusListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }
}
