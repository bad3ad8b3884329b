/*
 * Click listener whose behaviour is chosen by an int type fixed at construction, with two shared
 * instances, one for each branch.
 */
package app.flow;

import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;

import app.newspaper.ui.IdleTimeoutActivity;
import on.EventBus;

public final class NavigationClickListener2 implements View.OnClickListener {
    /**
     * A value of 0 selects the flow branch, and any other value takes the default branch.
     */
    public final int type;

    public static final NavigationClickListener2 flowInstance = new NavigationClickListener2(0);
    public static final NavigationClickListener2 navigationInstance = new NavigationClickListener2(1);

    public NavigationClickListener2(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 only reads FlowFragment.INITIAL_INDEX. Every other type reads the tablet width
        // and posts an IdleTimeoutActivity.Placeholder on the EventBus.
        switch (this.type) {
            case 0: {
                int position = FlowFragment.INITIAL_INDEX;
                break;
            }
            default: {
                int width = NewspaperViewNavigationPanel.tabletWidth;
                EventBus.INSTANCE.post(new IdleTimeoutActivity.Placeholder());
                break;
            }
        }
    }
}
