/*
 * Rejects a new password shorter than six characters when its field loses focus, and clears the
 * error when the field gains focus.
 */
package accounts.validation;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.zubeteandroid.R;

/**
 * Validates newPasswordLayout when it loses focus.
 */
public final class PasswordFocusListener implements android.view.View.OnFocusChangeListener {
    public final ChangePasswordView view;

    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView changePasswordView = this.view;
        // The length is counted in Java chars: "abcde" (5) shows the short-password error, while
        // "abcdef" (6) passes.
        if (hasFocus) {
            changePasswordView.newPasswordLayout.setError(null);
        } else if (changePasswordView.newPasswordLayout.getEditText().getText().toString().length() < 6) {
            changePasswordView.newPasswordLayout.setError(changePasswordView.getResourceString(R.string.error_password_short));
        }
    }

    public PasswordFocusListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }
}
