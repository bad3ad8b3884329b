/*
 * Lets the over-scroll decorator ask a NestedScrollView whether it sits at its top or bottom edge.
 */
package adapters;

import androidx.core.widget.NestedScrollView;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/** Tells the over-scroll decorator when a NestedScrollView sits at its top or bottom. */
public class ScrollViewAdapter implements IOverScrollDecoratorAdapter {
    public final NestedScrollView view;

    public ScrollViewAdapter(NestedScrollView view) {
        this.view = view;
    }

    @Override public android.view.View getView() {
        return view;
    }

    @Override public boolean isInAbsoluteStart() {
        // canScrollVertically(-1) is false once no more upward scrolling is possible; direction 1
        // checks downward the same way.
        return !view.canScrollVertically(-1);
    }

    @Override public boolean isInAbsoluteEnd() {
        return !view.canScrollVertically(1);
    }
}
