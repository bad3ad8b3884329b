/*
 * Completion action that closes the article menu popup first and then the progress dialog that was
 * shown for the request.
 */
package app.seltanix.article;

import android.app.Dialog;

import io.reactivex.rxjava3.functions.Action;

public final class DismissDialogsRunnable implements Action {
    public final ArticleMenuPopup owner;
    public final Dialog dialog;

    public DismissDialogsRunnable(final ArticleMenuPopup owner, final Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.owner.dismiss();
        this.dialog.dismiss();
    }
}
