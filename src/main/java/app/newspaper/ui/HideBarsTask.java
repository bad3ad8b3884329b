package app.newspaper.ui;

import app.dialog.GiftedIssueCampaignFragment;

/**
 * Runs once an issue has started opening from a fragment; kind 1 ends the gift campaign screen's
 * request and closes that screen.
 */
public final class HideBarsTask implements Runnable {

    public final Object target;
    public final int kind;

    public HideBarsTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) target;
        fragment.loading = false;
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
