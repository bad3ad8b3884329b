/*
 * Dialog button handler that turns automatic activation on and then continues authorization for
 * the presenter's current service.
 */
package app.auth2;

import android.content.DialogInterface;

import app.account.ValueHolder;

public final class ActivateClickListener implements DialogInterface.OnClickListener {
    public ActivateClickListener(AuthorizationPresenter authorizationPresenter, ValueHolder valueHolder, boolean z) {
        this.presenter = authorizationPresenter;
        this.holder = valueHolder;
        this.activate = z;
    }

    public final boolean activate;

    public final ValueHolder holder;

    public final AuthorizationPresenter presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // The shared holder starts FALSE and is set TRUE on first handling, so a second click, or
        // another listener sharing the holder, does nothing.
        if (!(Boolean) holder.value) {
            holder.value = Boolean.TRUE;
            dialogInterface.cancel();
            // Unlike ToggleActivateListener this stores true; both then pass the same activate
            // flag on.
            presenter.userSettings.setAutoActivate(true);
            presenter.onServiceReady(activate, presenter.currentService);
        }
    }
}
