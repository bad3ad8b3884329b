/*
 * Click handler that maps this button to the shared ReaderAction.EighthAction and passes it to the
 * radio fragment's handleAction.
 */
package app.radio.ui;

import android.view.View;

public final class SecondaryActionClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public SecondaryActionClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment radioFragment = this.fragment;
        ReaderAction.EighthAction eighthAction = ReaderAction.EighthAction.instance;
        radioFragment.handleAction(eighthAction);
    }
}
