/*
 * Clears the container's LayoutTransition and unregisters itself once a transition finishes with
 * nothing else running. Later layout changes then happen without animation.
 */
package app.fragments;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class TransitionDetachListener implements LayoutTransition.TransitionListener {
    public final ViewGroup container;

    public TransitionDetachListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override // android.animation.LayoutTransition.TransitionListener
    public final void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
        // This runs after each animated change. The isRunning check defers cleanup until the last
        // running animation has ended.
        if (layoutTransition != null && !layoutTransition.isRunning()) {
            ViewGroup viewGroup2 = this.container;
            // When the container no longer has a transition, nothing is done: self-removal and
            // clearing both depend on this check.
            if (viewGroup2.getLayoutTransition() != null) {
                viewGroup2.getLayoutTransition().removeTransitionListener(this);
                viewGroup2.setLayoutTransition(null);
            }
        }
    }

    @Override // android.animation.LayoutTransition.TransitionListener
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }
}
