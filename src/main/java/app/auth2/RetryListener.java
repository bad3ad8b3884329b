/*
 * Dialog button that retries authorization: it cancels the dialog and reruns
 * authorizeWithCredentials with the user name, password and email captured when the dialog was
 * built.
 */
package app.auth2;

import android.content.DialogInterface;

public final class RetryListener implements DialogInterface.OnClickListener {
    public RetryListener(AuthorizationPresenter authorizationPresenter, String string, String string2, String string3) {
        this.presenter = authorizationPresenter;
        this.userName = string;
        this.password = string2;
        this.email = string3;
    }

    public final AuthorizationPresenter presenter;

    public final String userName;

    public final String password;

    public final String email;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // The error dialog is closed before the new attempt starts.
        dialogInterface.cancel();
        presenter.authorizeWithCredentials(userName, password, email);
    }
}
