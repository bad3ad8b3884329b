/*
 * Dialog button listener that dismisses the dialog first and then runs its Runnable; a null
 * Runnable means dismiss only.
 */
package app.radio.ui;

import android.content.DialogInterface;

public final class NegativeRunnableClickListener implements DialogInterface.OnClickListener {
    public final Runnable callback;

    public NegativeRunnableClickListener(Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so it behaves the same on whichever button it is attached
        // to.
        Runnable runnable = this.callback;
        dialogInterface.dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }
}
