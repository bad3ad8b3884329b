/*
 * Click handler that passes the shared ReaderAction.FirstAction to the radio fragment's
 * handleAction.
 */
package app.radio.ui;

import android.view.View;

public final class PrimaryActionClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public PrimaryActionClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not checked, so every view this is set on triggers the same action.
        RadioFragment radioFragment = this.fragment;
        ReaderAction.FirstAction firstAction = ReaderAction.FirstAction.instance;
        RadioFragment.Companion companion = RadioFragment.Companion;
        radioFragment.handleAction(firstAction);
    }
}
