package app.onboarding;

import android.content.DialogInterface;

/**
 * Dismiss hook of the unlimited-access dialog; any way of closing it cancels the manager's pending
 * subscriptions.
 */
public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final TrialManager activity;

    /**
     * Creates an instance of {@link DismissCallback} with {@link #activity}
     * @param manager - the owner of onDismiss(DialogInterface)
     */
    public DismissCallback(TrialManager manager) {
        this.activity = manager;
    }

    @Override
    /**
     * Clears the active disposables of the
     * {@link TrialManager}
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.clearDisposables();
    }
}
