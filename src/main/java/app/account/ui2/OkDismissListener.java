/*
 * Dialog click listener that only dismisses its dialog, ignoring the button index, and is shared
 * through one stateless instance.
 */
package app.account.ui2;

import android.content.DialogInterface;

public final class OkDismissListener implements DialogInterface.OnClickListener {
    public static final OkDismissListener INSTANCE = new OkDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
