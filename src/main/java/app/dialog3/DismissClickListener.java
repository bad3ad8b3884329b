/*
 * Dialog button listener with two shared instances, picked by type 0 or any other value. Either
 * way the dialog is dismissed.
 */
package app.dialog3;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Type 0 takes the first branch of onClick.
     */
    public static final DismissClickListener CANCEL_ACTION = new DismissClickListener(0);
    public static final DismissClickListener DISMISS_ACTION = new DismissClickListener(1);
    public final int type;

    public DismissClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both branches end by dismissing the dialog; they differ only in which class's static
        // defaultCode they read.
        switch (this.type) {
            case 0:
                int defaultCode = AutodeliveryFragment.defaultCode;
                dialogInterface.dismiss();
                return;
            default:
                int toolbarCode = ToolbarActionsView.defaultCode;
                dialogInterface.dismiss();
                return;
        }
    }
}
