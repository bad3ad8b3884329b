/*
 * Runnable that makes the owning controller's slider refresh its adapters with the arguments false
 * and true, and holds nothing else.
 */
package app.pageloader;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class LayoutTask implements Runnable {

    public final PageSliderController owner;

    public LayoutTask(PageSliderController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PageSliderView slider = owner.slider;
        slider.refreshAdapters(false, true);
    }
}
