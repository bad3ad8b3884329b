/*
 * Shared, stateless click listener. Each click only reads FlowFragment.INITIAL_INDEX into a local
 * variable.
 */
package app.flow;

import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowFragment;

public final class FlowClickListener implements View.OnClickListener {
    public static final FlowClickListener INSTANCE = new FlowClickListener();

    @Override
    public final void onClick(View v) {
        int position = FlowFragment.INITIAL_INDEX;
    }
}
