/*
 * Stores the view that was last touched as the slider's activeRecycler, then returns false so the
 * touch still reaches that view's normal handling.
 */
package app.pageloader;

import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class PageTouchListener implements View.OnTouchListener {

    public final PageSliderView slider;

    public PageTouchListener(PageSliderView slider) {
        this.slider = slider;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        slider.activeRecycler = v;
        return false;
    }
}
