/*
 * Wraps a Single or Completable so that a non-cancelable, indeterminate dialog shows while it
 * runs: shown on subscription, hidden in doFinally, which covers success, error and disposal. Both
 * steps are posted to the main thread through MainHandler, so the dialog field is only touched
 * there, and its null checks make a repeated show or hide do nothing. One instance holds one
 * dialog, so two streams sharing an instance share that dialog.
 */
package progress;

import android.app.ProgressDialog;
import android.content.Context;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.CompletableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import threading.MainHandler;

/**
 * Shows a progress dialog (with the message, when one is given) from subscription until the work
 * ends or is disposed.
 */
@SuppressWarnings("deprecation")
public final class ProgressTransformer<T> implements SingleTransformer<T, T>, CompletableTransformer {
    private final Context context;
    private final int messageRes;
    private ProgressDialog dialog;

    public ProgressTransformer(Context context) {
        // 0 means no message resource, so the dialog shows without text.
        this(context, 0);
    }

    public ProgressTransformer(Context context, int messageRes) {
        this.context = context;
        this.messageRes = messageRes;
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream.doOnSubscribe(d -> show()).doFinally(this::hide);
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        return upstream.doOnSubscribe(d -> show()).doFinally(this::hide);
    }

    private void show() {
        MainHandler.get().post(() -> {
            // A dialog that is already showing is kept, so a second subscription adds none.
            if (dialog != null) return;
            dialog = new ProgressDialog(context);
            if (messageRes != 0) dialog.setMessage(context.getString(messageRes));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (RuntimeException e) {
                // the window is gone (activity finishing): nothing to show
                dialog = null;
            }
        });
    }

    private void hide() {
        MainHandler.get().post(() -> {
            if (dialog == null) return;
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
            // Cleared even when dismiss throws, so a later subscription can show a new dialog.
            dialog = null;
        });
    }
}
