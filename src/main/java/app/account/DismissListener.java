/*
 * Click listener that only dismisses the dialog. The two shared instances differ only in kind, and
 * both branches of onClick act the same.
 */
package app.account;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE_ONE = new DismissListener(1);
    public static final DismissListener INSTANCE_ZERO = new DismissListener(0);
    public final int kind;

    public DismissListener(int i) {
        this.kind = i;
    }

    /**
     * kind does not change behaviour: kind 0 and every other kind just dismiss.
     */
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
