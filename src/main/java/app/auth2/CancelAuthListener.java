/*
 * Dialog button handler that cancels the dialog and then ends the authorization flow through the
 * presenter's finish.
 */
package app.auth2;

import android.content.DialogInterface;

public final class CancelAuthListener implements DialogInterface.OnClickListener {
    public CancelAuthListener(AuthorizationPresenter authorizationPresenter) {
        this.presenter = authorizationPresenter;
    }

    public final AuthorizationPresenter presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Cancelling, rather than dismissing, also fires any cancel listener set on the dialog
        // before finish runs.
        dialogInterface.cancel();
        presenter.finish();
    }
}
