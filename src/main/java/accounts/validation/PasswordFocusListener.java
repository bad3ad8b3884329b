package accounts.validation;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.zubeteandroid.R;

/**
 * Validates confirmPasswordLayout when it loses focus.
 */
public final class PasswordFocusListener implements android.view.View.OnFocusChangeListener {
    public final ChangePasswordView view;

    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView changePasswordView = this.view;
        // Gaining focus clears any earlier error so the user can edit without a stale message.
        if (hasFocus) {
            changePasswordView.confirmPasswordLayout.setError(null);
        } else if (changePasswordView.confirmPasswordLayout.getEditText().getText().toString().length() < 6) {
            changePasswordView.confirmPasswordLayout.setError(changePasswordView.getResourceString(R.string.error_password_short));
        }
    }

    public PasswordFocusListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }
}
