/*
 * Dialog button listener that dismisses the dialog whatever button was pressed. Both kinds and
 * both shared instances behave the same, and the button index is ignored.
 */
package devicemanagement;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Shared instances, so callers need not create new listeners for each dialog.
     */
    public static final DialogDismissListener DISMISS_FIRST = new DialogDismissListener(0);
    public static final DialogDismissListener DISMISS_SECOND = new DialogDismissListener(1);

    public DialogDismissListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
