/*
 * Shared, stateless dialog button listener that closes the dialog whichever button was pressed.
 */
package app.fragments;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * A single shared instance works because the listener holds no fields.
     */
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MyLibrarySeeAllFragment.Companion unused = MyLibrarySeeAllFragment.Companion;
        dialogInterface.dismiss();
    }
}
