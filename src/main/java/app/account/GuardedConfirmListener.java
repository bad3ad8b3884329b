/*
 * Click listener that claims a shared once-only flag and then, unless the activity is finishing,
 * dismisses the dialog, clears busy and opens the issue.
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class GuardedConfirmListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;

    public GuardedConfirmListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        Objects.requireNonNull(orderHelper);
        if (!((Boolean) valueHolder.value).booleanValue()) {
            // The flag is set before the finishing check; a click during finishing consumes it, so
            // no later click can call openIssue.
            valueHolder.value = Boolean.TRUE;
            if (!orderHelper.activity.isFinishing()) {
                dialogInterface.dismiss();
                orderHelper.busy = false;
                orderHelper.openIssue();
            }
        }
    }
}
