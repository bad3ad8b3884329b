/*
 * Holds two references to the change-password form view, both passed in by the caller; getRoot
 * returns the first, and the binding does no lookup of its own.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

/** View binding of layout fragment_change_password: its root is the form view itself. */
public final class ChangePasswordBinding implements ViewBinding {
    public final ChangePasswordView root;
    public final ChangePasswordView editPersonalInfoView;

    public ChangePasswordBinding(ChangePasswordView root, ChangePasswordView editPersonalInfoView) {
        this.root = root;
        this.editPersonalInfoView = editPersonalInfoView;
    }

    /**
     * Always the constructor's first argument, never editPersonalInfoView.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
