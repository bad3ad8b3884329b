package app.onboarding;

import android.content.DialogInterface;

import app.navigation.BaseRouter;

/**
 * "Yes" button of the eligibility error dialog: closes it and opens the payment screen, where a
 * subscription can be bought without the trial.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final TrialManager owner;
    public final int type;

    public ConfirmClickListener(TrialManager manager, int type) {
        this.owner = manager;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.router.openPayment(BaseRouter.getRouterFragment(owner.activity), null, false);
    }
}
