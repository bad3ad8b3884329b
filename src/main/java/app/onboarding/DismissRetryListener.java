package app.onboarding;

import android.content.DialogInterface;

/**
 * Dismiss listener that cancels all subscriptions held by the manager whenever the dialog closes,
 * by any route.
 */
public final class DismissRetryListener implements DialogInterface.OnDismissListener {
    public final TrialManager activity;
    /**
     * Creates an instance of {@link DismissRetryListener} with {@link #activity}
     * declared as the owner of {@link #onDismiss(DialogInterface)}
     *
     * @param manager - the owner of onDismiss(DialogInterface)
     */
    public DismissRetryListener(TrialManager manager) {
        this.activity = manager;
    }

    @Override
    /**
     * Clears the active disposables of
     * {@link #activity}
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.clearDisposables();
    }
}
