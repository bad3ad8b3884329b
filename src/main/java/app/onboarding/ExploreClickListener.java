package app.onboarding;

import android.content.DialogInterface;

/**
 * "Start exploring" button of the unlimited-access dialog: the account already reads everything,
 * so the dialog only closes (its dismiss listener cancels the manager's pending work).
 */
public final class ExploreClickListener implements DialogInterface.OnClickListener {
    public final TrialManager owner;
    public final int type;

    public ExploreClickListener(TrialManager manager, int type) {
        this.owner = manager;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
