/*
 * Decides whether to report success or show a connection-error dialog, using the connectivity
 * check in NetworkUtils. The dialog's three buttons and its cancel path share one flag that starts
 * false, and the cancel callback is notified after the dialog is shown.
 */
package app.account;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.zubeteandroid.R;

import app.callbacks.CallbackAdapter;
import app.di4.AppContainer;

public final class ConnectionErrorPresenter extends BasePresenter {
    /**
     * A true result from NetworkUtils.isNetworkStateChanged means the active network is CONNECTED,
     * so only then is completeCallback fired; otherwise the error dialog is tried.
     */
    public final void retryOrShow() {
        if (!NetworkUtils.isNetworkStateChanged()) {
            showConnectionError();
            return;
        }
        BasePresenter.OnCompleteCallback onCompleteCallback = this.completeCallback;
        if (onCompleteCallback != null) {
            onCompleteCallback.onComplete();
        }
    }

    public final void showConnectionError() {
        // When the app configuration sets hideErrorDialog, nothing is shown and cancelCallback is
        // not notified either.
        if (!AppContainer.peekInstance().getAppConfiguration().connection.hideErrorDialog) {
            // One holder, starting at FALSE, is passed to the cancel, retry and cancel-button
            // listeners so they all see the same flag.
            ValueHolder valueHolder = new ValueHolder(Boolean.FALSE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            String str = this.message;
            // A null message falls back to the error_connection string resource; an empty string
            // is shown as it is.
            if (str == null) {
                str = this.context.getString(R.string.error_connection);
            }
            builder.setMessage(str);
            builder.setCancelable(true);
            builder.setOnCancelListener(new FlagCancelListener(valueHolder, this));
            builder.setPositiveButton(this.context.getString(R.string.btn_retry), new FlagClickListener(valueHolder, this));
            builder.setNegativeButton(this.context.getString(R.string.btn_cancel), new ConfirmDialogListener(valueHolder, this));
            builder.show();
            // This runs right after show() returns, not when the user cancels, and calls
            // checkDialogAndRefresh on the callback cast to CallbackAdapter.
            BasePresenter.OnCancelCallback onCancelCallback = this.cancelCallback;
            if (onCancelCallback != null) {
                ((CallbackAdapter) onCancelCallback).checkDialogAndRefresh();
            }
        }
    }

    public ConnectionErrorPresenter(Context context) {
        super(context);
    }
}
