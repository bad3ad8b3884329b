/*
 * Once the container's layout transition ends with no animation still running, it unregisters
 * itself and sets the container's LayoutTransition to null. Later changes then apply instantly.
 */
package app.fragments;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class TransitionRemovalListener implements LayoutTransition.TransitionListener {
    public final ViewGroup container;

    public TransitionRemovalListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override // android.animation.LayoutTransition.TransitionListener
    public final void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
        // A null transition, or one still animating other children, leaves everything in place
        // until a later callback.
        if (layoutTransition != null && !layoutTransition.isRunning()) {
            ViewGroup viewGroup2 = this.container;
            LayoutTransition layoutTransition2 = viewGroup2.getLayoutTransition();
            if (layoutTransition2 != null) {
                layoutTransition2.removeTransitionListener(this);
            }
            // This runs even when no transition was found, so the container ends with none after a
            // completed transition.
            viewGroup2.setLayoutTransition(null);
        }
    }

    @Override // android.animation.LayoutTransition.TransitionListener
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }
}
