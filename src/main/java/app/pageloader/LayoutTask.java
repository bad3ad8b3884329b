package app.pageloader;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

/**
 * Defers the slider's data layout to a later run.
 */
public final class LayoutTask implements Runnable {

    public final PageSliderView.PageSliderComponentCallbacks owner;

    public LayoutTask(PageSliderView.PageSliderComponentCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PageSliderView slider = owner.slider;
        slider.layoutData();
    }
}
