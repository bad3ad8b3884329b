/*
 * Dialog button handler that turns automatic activation off and then continues with the
 * presenter's current service, acting at most once per shared flag.
 */
package app.auth2;

import android.content.DialogInterface;

import app.account.ValueHolder;

public final class ToggleActivateListener implements DialogInterface.OnClickListener {
    public ToggleActivateListener(AuthorizationPresenter authorizationPresenter, ValueHolder valueHolder, boolean z) {
        this.presenter = authorizationPresenter;
        this.holder = valueHolder;
        this.activate = z;
    }

    public final boolean activate;

    public final ValueHolder holder;

    public final AuthorizationPresenter presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (!(Boolean) holder.value) {
            holder.value = Boolean.TRUE;
            dialogInterface.cancel();
            // Only the stored setting differs from ActivateClickListener; the activate flag given
            // at construction still goes to onServiceReady unchanged.
            presenter.userSettings.setAutoActivate(false);
            presenter.onServiceReady(activate, presenter.currentService);
        }
    }
}
