/*
 * Dialog click listener that closes its dialog on any button. The two shared instances carry modes
 * 0 and 1, but every mode runs the same dismiss call. The stored mode therefore makes no
 * difference to the result of a click.
 */
package app.comments;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public static final DialogDismissListener THREAD_DISMISS = new DialogDismissListener(0);
    public static final DialogDismissListener PROFILE_DISMISS = new DialogDismissListener(1);

    public final int mode;
    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
