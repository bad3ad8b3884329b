/*
 * Stateless click listener whose handler performs no action, so clicks on views using it do
 * nothing.
 */
package app.fragments;

import android.view.View;

import com.evsanor.pressreader.android.ui.OrderFragment;

public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Shared singleton, since the class keeps no state.
     */
    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OrderFragment.Companion unused = OrderFragment.Companion;
    }
}
