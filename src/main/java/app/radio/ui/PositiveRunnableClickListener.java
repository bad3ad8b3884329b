/*
 * Button listener that always closes the dialog before running its optional Runnable; passing null
 * gives dismiss-only behaviour.
 */
package app.radio.ui;

import android.content.DialogInterface;

public final class PositiveRunnableClickListener implements DialogInterface.OnClickListener {
    public final Runnable callback;

    public PositiveRunnableClickListener(Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismissal happens before the callback, whatever the button index.
        Runnable runnable = this.callback;
        dialogInterface.dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }
}
