/*
 * Click listener that, on the first click through a shared flag, dismisses the dialog and starts
 * reloading the issue with loadIssueAsync.
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class GuardedRetryListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;

    public GuardedRetryListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        Objects.requireNonNull(orderHelper);
        // The Boolean flag is claimed before dismiss, so a repeated click cannot start a second
        // load.
        if (!((Boolean) valueHolder.value).booleanValue()) {
            valueHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.loadIssueAsync();
        }
    }
}
