/*
 * Before each draw pass, positions view vertically using anchor's Y together with reference's Y
 * and height.
 */
package app.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

public final class CenterOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final View reference;
    public final View anchor;
    public final View view;

    public CenterOnPreDrawListener(View view, View view2, View view3) {
        this.view = view;
        this.anchor = view2;
        this.reference = view3;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        View view = this.view;
        View view2 = this.anchor;
        View view3 = this.reference;
        LogoAnimationFragment.Companion unused = LogoAnimationFragment.Companion;
        // Both halvings use integer division. For example, anchor Y 100, reference Y 40, reference
        // height 50 and view width 31 give 100 + 40 + 25 − 15 = 150.
        view.setY((view2.getY() + view3.getY()) + (view3.getHeight() / 2) + (view.getWidth() / -2));
        // Returning true lets the draw proceed. Nothing here unregisters the listener.
        return true;
    }
}
