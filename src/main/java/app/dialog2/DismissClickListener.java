/*
 * Dialog click listener that only dismisses its dialog, ignoring which button was pressed, and is
 * shared through one stateless instance.
 */
package app.dialog2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
