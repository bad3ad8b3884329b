/*
 * Dialog button listener that dismisses the dialog it is attached to. Two shared instances exist,
 * with modes 0 and 1, and both branches of the switch call dismiss. The mode therefore only tells
 * instances apart and does not change what a click does.
 */
package app.comments;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public static final DialogButtonListener THREAD_DISMISS = new DialogButtonListener(0);
    public static final DialogButtonListener PROFILE_DISMISS = new DialogButtonListener(1);

    public final int mode;
    public DialogButtonListener(int mode) {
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
