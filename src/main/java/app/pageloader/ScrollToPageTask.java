/*
 * Passes the stored position to the slider's newspaper view as the selected page, and does nothing
 * if the slider has no newspaper holder when the task runs.
 */
package app.pageloader;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

import newspaper.NewspaperHolder;

public final class ScrollToPageTask implements Runnable {

    public final PageSliderView slider;
    public final int position;

    public ScrollToPageTask(PageSliderView slider, int position) {
        this.slider = slider;
        this.position = position;
    }

    @Override
    public final void run() {
        NewspaperHolder holder = slider.newspaperHolder;
        if (holder != null) {
            holder.newspaperView.onPageSelected(position);
        }
    }
}
