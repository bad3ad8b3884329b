/*
 * Click handler that sends the shared ReaderAction.SixthAction to the radio fragment's
 * handleAction. Its only state is the fragment reference.
 */
package app.radio.ui;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public SettingsClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment radioFragment = this.fragment;
        ReaderAction.SixthAction sixthAction = ReaderAction.SixthAction.instance;
        radioFragment.handleAction(sixthAction);
    }
}
