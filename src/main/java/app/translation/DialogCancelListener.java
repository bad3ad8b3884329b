/*
 * A single cancel listener that serves two dialog types, chosen by kind. Kind 0 is for the
 * progress dialog of CollectionEditDialog. Any other value is for AuthDialog.
 */
package app.translation;

import android.app.Dialog;
import android.content.DialogInterface;

import app.auth.AuthDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Dialog owner;

    public DialogCancelListener(Dialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            // Clearing the owner's field means its next showProgress builds a new progress dialog
            // instead of reusing the canceled one.
            case 0:
                ((CollectionEditDialog) this.owner).progressDialog = null;
                return;
            // Forwards the cancel to the AuthDialog's callback, if one is set. The cast fails if
            // the owner is not an AuthDialog.
            default:
                AuthDialog.AuthCallback callback = ((AuthDialog) this.owner).getCallback();
                if (callback != null) {
                    callback.onCancel();
                }
                return;
        }
    }
}
