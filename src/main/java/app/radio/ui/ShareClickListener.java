/*
 * Click handler that forwards the shared ReaderAction.FourthAction to the radio fragment's
 * handleAction, whatever view was clicked.
 */
package app.radio.ui;

import android.view.View;

public final class ShareClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public ShareClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment radioFragment = this.fragment;
        ReaderAction.FourthAction fourthAction = ReaderAction.FourthAction.instance;
        radioFragment.handleAction(fourthAction);
    }
}
