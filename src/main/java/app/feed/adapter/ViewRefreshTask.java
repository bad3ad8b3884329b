/*
 * Runnable that forces up to four views to redraw and re-measure, meant to be posted so the
 * refresh runs later. The primary text view is required; the secondary text, badge and footer may
 * each be null and are skipped.
 */
package app.feed.adapter;

import android.view.View;
import android.widget.TextView;

public final class ViewRefreshTask implements Runnable {
    public final View badgeView;
    public final View footerView;
    public final TextView primaryText;
    public final TextView secondaryText;

    @Override
    public final void run() {
        TextView textView = primaryText;
        TextView textView2 = secondaryText;
        View view = badgeView;
        View view2 = footerView;
        // The primary view is not null-checked, so a null primary throws NullPointerException
        // here.
        textView.invalidate();
        textView.requestLayout();
        // invalidate schedules a redraw and requestLayout a new measure pass; each optional view
        // gets both.
        if (textView2 != null) {
            textView2.invalidate();
        }
        if (textView2 != null) {
            textView2.requestLayout();
        }
        if (view != null) {
            view.invalidate();
        }
        if (view != null) {
            view.requestLayout();
        }
        if (view2 != null) {
            view2.invalidate();
        }
        if (view2 != null) {
            view2.requestLayout();
        }
    }

    public ViewRefreshTask(TextView textView, TextView textView2, View view, View view2) {
        this.primaryText = textView;
        this.secondaryText = textView2;
        this.badgeView = view;
        this.footerView = view2;
    }
}
