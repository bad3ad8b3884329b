/*
 * When the dialog is cancelled by back press or an outside touch, ends the order confirmation with
 * finishConfirm(true).
 */
package app.account;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final OrderHelper presenter;

    public DialogCancelListener(OrderHelper orderHelper) {
        this.presenter = orderHelper;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.presenter.finishConfirm(true);
    }
}
