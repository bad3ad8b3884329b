package app.auth2;

import android.content.DialogInterface;

import app.account.ValueHolder;

/**
 * Cancelling the dialog ends the presenter, guarded by a holder shared with the dialog's other
 * listeners.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public CancelListener(AuthorizationPresenter authorizationPresenter, ValueHolder valueHolder) {
        this.presenter = authorizationPresenter;
        this.holder = valueHolder;
    }

    // Set to TRUE once the dialog has been handled, so it is handled only once.
    public final ValueHolder holder;

    public final AuthorizationPresenter presenter;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The holder must start as Boolean FALSE; a null value would fail on unboxing.
        if (!(Boolean) holder.value) {
            holder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            presenter.finish();
        }
    }
}
