/*
 * Forwards ViewPager2 page selections to the host fragment's view model as PositionUpdate events.
 */
package app.article2;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ArticleFragment host;

    public PagerPageChangeListener(ArticleFragment articleFragment) {
        this.host = articleFragment;
    }

    @Override
    public final void onPageSelected(int i) {
        // A selection that matches the view model's current index is not sent again.
        if (i != this.host.getViewModel().getCurrentIndex()) {
            this.host.getViewModel().setAction(new PagerEvent.PositionUpdate(i));
        }
    }
}
