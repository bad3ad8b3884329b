/*
 * Holds what dialog presenters share: the Context used to build dialogs, an optional message that
 * overrides the default text, and callback slots that subclasses read and fire.
 */
package app.account;

import android.content.Context;

public abstract class BasePresenter {
    public final Context context;
    /**
     * OnCancelCallback declares no methods; ConnectionErrorPresenter casts any non-null value here
     * to CallbackAdapter, so it must be one or the cast throws.
     */
    public OnCancelCallback cancelCallback;
    public OnCompleteCallback completeCallback;
    public String message;
    public OnRetryCallback retryCallback;
    /** Told when the presenter's dialog is closed; may be null. */
    public Listener listener;

    public interface OnCancelCallback {
    }

    public interface OnRetryCallback {
        void onRetry();
    }

    public interface OnCompleteCallback {
        void onComplete();
    }

    public interface Listener {
        void onClosed();
    }

    public BasePresenter(Context context2) {
        this.context = context2;
    }
}
