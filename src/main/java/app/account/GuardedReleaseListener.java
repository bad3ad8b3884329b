/*
 * Click listener that, on the first click through a shared flag, dismisses the dialog and ends the
 * confirmation with finishConfirm(false).
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class GuardedReleaseListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;

    public GuardedReleaseListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        Objects.requireNonNull(orderHelper);
        // Unlike the other guarded listeners, this one does not clear busy and does not check
        // whether the activity is finishing.
        if (!((Boolean) valueHolder.value).booleanValue()) {
            valueHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.finishConfirm(false);
        }
    }
}
