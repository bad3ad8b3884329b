/*
 * Holds the purchase request's Disposable from construction and disposes it when the wait dialog
 * is cancelled, as by the back key on a cancelable dialog.
 */
package app.purchase;

import android.content.DialogInterface;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Cancelling a purchase's wait dialog disposes the purchase request.
 */
public final class PurchaseCallback implements DialogInterface.OnCancelListener {

    public final Disposable disposable;

    public PurchaseCallback(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        disposable.dispose();
    }
}
