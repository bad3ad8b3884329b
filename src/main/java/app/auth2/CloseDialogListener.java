/*
 * Dialog button handler that dismisses the dialog and finishes the presenter, at most once per
 * shared ValueHolder flag.
 */
package app.auth2;

import android.content.DialogInterface;

import app.account.ValueHolder;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public CloseDialogListener(AuthorizationPresenter authorizationPresenter, ValueHolder valueHolder) {
        this.presenter = authorizationPresenter;
        this.holder = valueHolder;
    }

    public final ValueHolder holder;

    public final AuthorizationPresenter presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (!(Boolean) holder.value) {
            holder.value = Boolean.TRUE;
            // Dismiss does not fire the dialog's cancel listener, and the shared flag, now TRUE,
            // keeps any sibling handler from finishing a second time.
            dialogInterface.dismiss();
            presenter.finish();
        }
    }
}
