/*
 * One click listener class that serves two dialog actions, chosen by the kind passed at
 * construction: ending an order confirmation once, or opening a URL in another app.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Objects;

import logging.Logger;

/**
 * Dialog click listener switched on kind: 0 takes an OrderHelper and a Boolean ValueHolder, any
 * other value takes a Context and a URL string.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public DialogActionListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The casts below fix the argument types per kind; passing the wrong objects throws
     * ClassCastException on click.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                OrderHelper helper = (OrderHelper) this.first;
                ValueHolder valueHolder = (ValueHolder) this.second;
                Objects.requireNonNull(helper);
                // value must hold a Boolean, since null would fail to unbox. Setting it TRUE
                // before dismissing makes the first click the only one that calls
                // finishConfirm(false); later clicks on a dialog sharing the holder do nothing.
                if (!((Boolean) valueHolder.value).booleanValue()) {
                    valueHolder.value = Boolean.TRUE;
                    dialogInterface.dismiss();
                    helper.finishConfirm(false);
                    return;
                }
                return;
            default:
                android.content.Context context = (android.content.Context) this.first;
                String url = (String) this.second;
                Objects.requireNonNull(context);
                // The dialog is dismissed before the launch is tried, so it closes even when no
                // app can open the URL.
                dialogInterface.dismiss();
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Logger.log(e);
                    return;
                }
        }
    }
}
