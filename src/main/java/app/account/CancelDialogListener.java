/*
 * When a dialog is cancelled, dismisses it and ends the OrderHelper's confirmation with false, at
 * most once for each shared ValueHolder flag.
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final OrderHelper owner;
    public final ValueHolder cancelled;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OrderHelper orderHelper = this.owner;
        ValueHolder valueHolder = this.cancelled;
        Objects.requireNonNull(orderHelper);
        // The holder must already contain a Boolean, because unboxing a null value throws. Setting
        // it to TRUE first makes later cancels that share the same holder do nothing.
        if (!(Boolean) valueHolder.value) {
            valueHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.finishConfirm(false);
        }
    }

    public CancelDialogListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.owner = orderHelper;
        this.cancelled = valueHolder;
    }
}
