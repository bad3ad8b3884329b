/*
 * Disposes every request that the owning helper has added to its CompositeDisposable once the
 * language dialog is dismissed. Under RxJava rules, a disposed CompositeDisposable also disposes
 * anything added to it later straight away.
 */
package app.translation;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final TranslationDialogHelper owner;

    public DialogDismissListener(TranslationDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.disposables.dispose();
    }
}
