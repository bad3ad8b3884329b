/*
 * Dialog click listener that only dismisses the dialog it is attached to, whatever button fired,
 * through one shared stateless instance.
 */
package app.account.ui2;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnClickListener {
    public static final CancelDismissListener INSTANCE = new CancelDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
