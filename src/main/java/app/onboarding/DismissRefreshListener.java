package app.onboarding;

import android.content.DialogInterface;

/**
 * Dismiss hook of the eligibility error dialog, so closing it by button, back or outside tap
 * cancels the manager's pending work.
 */
public final class DismissRefreshListener implements DialogInterface.OnDismissListener {
    public final TrialManager owner;

    /**
     * Creates an instance of {@link DismissRefreshListener} with {@link #owner}
     * declared as the owner of {@link #onDismiss(DialogInterface)}
     *
     * @param manager - the owner of onDismiss(DialogInterface)
     */
    public DismissRefreshListener(TrialManager manager) {
        this.owner = manager;
    }

    @Override
    /**
     * Clears the active disposables of
     * {@link #owner}
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        this.owner.clearDisposables();
    }
}
