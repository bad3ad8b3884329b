/*
 * RxJava Action that redraws a NewspaperView's render view: the display box is invalidated and a
 * redraw posted, with no effect while the render view is null.
 */
package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import io.reactivex.rxjava3.functions.Action;

public final class PageRefresher implements Action {
    public final NewspaperView view;

    public PageRefresher(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        NewspaperView view = this.view;
        BaseRenderView renderView = view.renderView;

        if (renderView != null) {
            renderView.getDisplayBox().invalidate();
            view.renderView.postInvalidate();
        }
    }
}
