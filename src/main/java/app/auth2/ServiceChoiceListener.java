/*
 * Handles a tap on an item in the service-selection list: once per shared flag, it dismisses the
 * list and authorizes the user for the service at the tapped position.
 */
package app.auth2;

import android.content.DialogInterface;

import app.account.ValueHolder;

import java.util.List;

public final class ServiceChoiceListener implements DialogInterface.OnClickListener {
    public ServiceChoiceListener(ValueHolder valueHolder, AuthorizationPresenter.AuthorizationTag authorizationTag) {
        this.holder = valueHolder;
        this.tag = authorizationTag;
    }

    public final ValueHolder holder;

    public final AuthorizationPresenter.AuthorizationTag tag;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (!(Boolean) holder.value) {
            holder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            // The tag must be a ServiceSelection, which carries the credentials and the list of
            // service keys in the same order as the item labels shown.
            ServiceSelection selection = (ServiceSelection) tag;
            AuthorizationPresenter presenter = selection.presenter;
            String userName = selection.userName;
            String password = selection.password;
            String email = selection.email;
            List serviceNames = selection.serviceNames;
            // The clicked position indexes the list of offered services.
            presenter.authorizeForService(userName, password, email, (String) serviceNames.get(n));
        }
    }
}
