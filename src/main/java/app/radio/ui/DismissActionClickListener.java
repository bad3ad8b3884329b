/*
 * Click handler that sends the shared ReaderAction.ThirdAction to the radio fragment's
 * handleAction. Its only state is the fragment reference.
 */
package app.radio.ui;

import android.view.View;

public final class DismissActionClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public DismissActionClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment radioFragment = this.fragment;
        ReaderAction.ThirdAction thirdAction = ReaderAction.ThirdAction.instance;
        radioFragment.handleAction(thirdAction);
    }
}
