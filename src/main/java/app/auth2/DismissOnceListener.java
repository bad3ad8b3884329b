/*
 * Dialog button handler that only dismisses the dialog, guarded by a shared flag so that it acts
 * at most once.
 */
package app.auth2;

import android.content.DialogInterface;

import app.account.ValueHolder;

public final class DismissOnceListener implements DialogInterface.OnClickListener {
    public DismissOnceListener(AuthorizationPresenter authorizationPresenter, ValueHolder valueHolder) {
        this.presenter = authorizationPresenter;
        this.holder = valueHolder;
    }

    public final ValueHolder holder;

    public final AuthorizationPresenter presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Unlike the close and cancel handlers that use the same flag pattern, it calls nothing on
        // the presenter, so the flow stays open after the dialog closes.
        if (!(Boolean) holder.value) {
            holder.value = Boolean.TRUE;
            dialogInterface.dismiss();
        }
    }
}
