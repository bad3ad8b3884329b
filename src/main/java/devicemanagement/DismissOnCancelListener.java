/*
 * Cancel listener that dismisses the dialog when it is cancelled. A single shared instance can be
 * reused for any dialog.
 */
package devicemanagement;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public static final DismissOnCancelListener INSTANCE = new DismissOnCancelListener();

    public DismissOnCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
