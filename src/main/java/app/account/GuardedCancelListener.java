/*
 * Click listener that ends an order confirmation at most once per shared flag, clearing the
 * helper's busy state even when its activity is finishing.
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class GuardedCancelListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;

    public GuardedCancelListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        Objects.requireNonNull(orderHelper);
        // The flag's value must be a Boolean. Because it is set TRUE first, any later click
        // through a listener sharing the holder is a no-op.
        if (!((Boolean) valueHolder.value).booleanValue()) {
            valueHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.busy = false;
            orderHelper.finishConfirm(false);
        }
    }
}
