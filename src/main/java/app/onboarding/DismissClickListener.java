package app.onboarding;

import android.content.DialogInterface;

import java.util.Objects;

/**
 * Negative-button handler of the eligibility error dialog; it only closes the dialog, and cleanup
 * is left to the dismiss listener.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final TrialManager activity;

    /**
     * Creates an instance of {@link DismissClickListener} with {@link #activity}
     * declared as the owner of {@link #onClick(DialogInterface, int)}
     *
     * @param manager - the owner of onClick(DialogInterface, int)
     */
    public DismissClickListener(TrialManager manager) {
        this.activity = manager;
    }

    @Override
    /**
     * Dismisses the dialog shown for
     * {@link #activity}
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Fails fast if the listener was built without a manager, even though the manager is not
        // otherwise used.
        Objects.requireNonNull(this.activity);
        dialogInterface.dismiss();
    }
}
