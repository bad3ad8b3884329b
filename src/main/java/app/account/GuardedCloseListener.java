/*
 * Click listener that claims a shared once-only flag and then, unless the activity is finishing,
 * dismisses the dialog, clears busy and ends the confirmation without cancel.
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class GuardedCloseListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;

    public GuardedCloseListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        Objects.requireNonNull(orderHelper);
        if (!((Boolean) valueHolder.value).booleanValue()) {
            // The flag is claimed before the finishing check, so a click while finishing uses up
            // the flag and nothing else runs, even on later clicks.
            valueHolder.value = Boolean.TRUE;
            if (!orderHelper.activity.isFinishing()) {
                dialogInterface.dismiss();
                orderHelper.busy = false;
                orderHelper.finishConfirm(false);
            }
        }
    }
}
