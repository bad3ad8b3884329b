/*
 * Click handler that hands the shared ReaderAction.NinthAction to the radio fragment's
 * handleAction on every click.
 */
package app.radio.ui;

import android.view.View;

public final class TertiaryActionClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public TertiaryActionClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment radioFragment = this.fragment;
        ReaderAction.NinthAction ninthAction = ReaderAction.NinthAction.instance;
        radioFragment.handleAction(ninthAction);
    }
}
