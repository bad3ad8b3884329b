/*
 * Stateless click listener that only dismisses the dialog; the single INSTANCE can be reused by
 * any number of dialogs.
 */
package app.account;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
