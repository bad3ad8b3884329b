package accounts.validation;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.zubeteandroid.R;

/**
 * Checks the field in ChangePasswordView's currentPasswordLayout, not an email layout, despite the
 * error text used.
 */
public final class EmailFocusListener implements android.view.View.OnFocusChangeListener {
    public final ChangePasswordView view;
    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView changePasswordView = this.view;
        // Gaining focus clears any earlier error so the user can edit without a stale message.
        if (hasFocus) {
            changePasswordView.currentPasswordLayout.setError(null);
        } else if (changePasswordView.currentPasswordLayout.getEditText().getText().toString().isEmpty()) {
            changePasswordView.currentPasswordLayout.setError(changePasswordView.getResourceString(R.string.error_empty_email));
        }
    }

    public EmailFocusListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }
}
