package accounts.validation;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.zubeteandroid.R;

/**
 * Validates repeatPasswordLayout against confirmPasswordLayout when the repeat field loses focus.
 */
public final class ConfirmPasswordFocusListener implements android.view.View.OnFocusChangeListener {
    public final ChangePasswordView view;
    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView changePasswordView = this.view;
        // Gaining focus clears the repeat field's error so a stale mismatch is not shown while
        // editing.
        if (hasFocus) {
            changePasswordView.repeatPasswordLayout.setError(null);
        } else if (!changePasswordView.confirmPasswordLayout.getEditText().getText().toString().equals(changePasswordView.repeatPasswordLayout.getEditText().getText().toString())) {
            changePasswordView.repeatPasswordLayout.setError(changePasswordView.getResourceString(R.string.error_passwords_not_match));
        }
    }

    public ConfirmPasswordFocusListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }
}
