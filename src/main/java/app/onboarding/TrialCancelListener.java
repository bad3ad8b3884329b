package app.onboarding;

import android.content.DialogInterface;

/**
 * Dialog cancel hook that drops every pending subscription of the manager, so a dismissed
 * confirmation leaves no eligibility or sign-in work running behind it.
 */
public final class TrialCancelListener implements DialogInterface.OnCancelListener {
    public final TrialManager manager;

    /**
     * Creates an instance of {@link TrialCancelListener} with the {@link TrialManager} owner
     * of the {@link TrialManager#clearDisposables()} callback
     *
     * @param manager - owner of {@link TrialManager#clearDisposables()} callback
     */
    public TrialCancelListener(TrialManager manager) {
        this.manager = manager;
    }

    @Override
    /**
     * Clears all active disposables of {@link TrialManager} cancelling/disposing
     * all resources.
     */
    public final void onCancel(DialogInterface dialog) {
        manager.clearDisposables();
    }
}
