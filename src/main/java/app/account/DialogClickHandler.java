/*
 * Click listener serving two actions chosen by kind: kind 0 ends an order confirmation, and any
 * other kind dismisses the dialog and runs an optional Runnable.
 */
package app.account;

import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                OrderHelper helper = (OrderHelper) this.target;
                // While the activity is finishing, the click is ignored entirely and the dialog is
                // not dismissed.
                if (!helper.activity.isFinishing()) {
                    dialogInterface.dismiss();
                    // busy is cleared before finishConfirm(false), so the helper is no longer
                    // marked busy when that runs.
                    helper.busy = false;
                    helper.finishConfirm(false);
                    return;
                }
                return;
            default:
                Runnable runnable = (Runnable) this.target;
                dialogInterface.dismiss();
                // A null Runnable is allowed; the dialog is still dismissed.
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
        }
    }
}
