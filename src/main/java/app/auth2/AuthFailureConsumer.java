/*
 * Handles a failed authorization by logging the error, hiding progress and choosing a response. In
 * silent mode it finishes the presenter; for an IOException it shows a non-cancelable dialog
 * offering retry or cancel; otherwise it shows the presenter's error message. The message text
 * depends only on whether the throwable is an IOException.
 */
package app.auth2;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.zubeteandroid.R;

import java.io.IOException;

import app.dialog.DialogClickListener;
import functions.Consumer3;
import logging.Logger;

public final class AuthFailureConsumer implements Consumer3 {
    public AuthFailureConsumer(AuthorizationPresenter authorizationPresenter, String string, String string2, String string3) {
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
    public final void accept(Object object) {
        Throwable throwable = (Throwable)object;
        Logger.report(throwable);
        presenter.hideProgress();
        // Any IOException, including its subclasses, counts as a connection problem; every other
        // throwable gets the user authorization message.
        boolean connectionError = throwable instanceof IOException;
        String string;
        if (connectionError) {
            string = presenter.context.getString(R.string.error_connection);
        } else {
            string = presenter.context.getString(R.string.error_user_authorization);
        }
        // Silent mode is checked first, so no dialog appears even for connection errors.
        if (presenter.getSilentMode()) {
            new AuthorizationException(string, throwable);
            presenter.finish();
        } else if (connectionError) {
            // Connection problems offer a retry with the same credentials.
            AlertDialog.Builder builder = new AlertDialog.Builder(presenter.context);
            builder.setMessage(string);
            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false);
            // The retry button carries the same user name, password and email, so the new attempt
            // reuses them unchanged.
            builder.setPositiveButton(presenter.context.getString(R.string.btn_retry), new RetryListener(presenter, userName, password, email));
            builder.setNegativeButton(presenter.context.getString(R.string.btn_cancel), new DialogClickListener(presenter, 1));
            builder.show();
        } else {
            presenter.showError(string);
        }
    }
}
