/*
 * Click listener that ends an order confirmation once, but only claims the shared flag when the
 * activity is not finishing.
 */
package app.account;

import android.content.DialogInterface;

import java.util.Objects;

public final class GuardedNavigationListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;

    public GuardedNavigationListener(OrderHelper orderHelper, ValueHolder valueHolder) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        Objects.requireNonNull(orderHelper);
        // Both conditions are checked before claiming, so a click while finishing leaves the flag
        // false and a later click can still act.
        if (!((Boolean) valueHolder.value).booleanValue() && !orderHelper.activity.isFinishing()) {
            valueHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.busy = false;
            orderHelper.finishConfirm(false);
        }
    }
}
