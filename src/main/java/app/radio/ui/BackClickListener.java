/*
 * Back button handler for the radio screen. It resets the fragment by dispatching
 * InitializeCommand, then pops it from its router when there is one.
 */
package app.radio.ui;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class BackClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public BackClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment radioFragment = this.fragment;
        RadioCommand.InitializeCommand initializeCommand = RadioCommand.InitializeCommand.INSTANCE;
        // The command is sent before the pop, while the fragment still holds its router reference.
        radioFragment.dispatchViewAction(initializeCommand);
        RouterFragment routerFragment = this.fragment.getRouterFragment();
        // Without a router only the command is sent.
        if (routerFragment != null) {
            routerFragment.popFragment();
        }
    }
}
