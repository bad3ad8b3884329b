/*
 * Marks the new e-mail field as empty when it loses focus, and clears that error when it gains
 * focus again.
 */
package accounts.validation;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.zubeteandroid.R;

/**
 * Checks the new e-mail field of ChangePasswordView when it loses focus.
 */
public final class EmailFocusListener implements android.view.View.OnFocusChangeListener {
    public final ChangePasswordView view;
    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView changePasswordView = this.view;
        // Only emptiness is checked, and the text is not trimmed. A lone space counts as non-empty
        // and passes, and no format check is made.
        if (hasFocus) {
            changePasswordView.newEmailLayout.setError(null);
        } else if (changePasswordView.newEmailLayout.getEditText().getText().toString().isEmpty()) {
            changePasswordView.newEmailLayout.setError(changePasswordView.getResourceString(R.string.error_empty_email));
        }
    }

    public EmailFocusListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }
}
