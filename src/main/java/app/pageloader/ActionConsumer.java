package app.pageloader;

import android.view.ViewGroup;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;

/**
 * Routes a single callback to one of two behaviours, chosen by kind.
 */
public final class ActionConsumer implements Consumer {

    public final int kind;
    public final ViewGroup target;

    public ActionConsumer(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 0 applies a loaded page image; any other kind handles a comments thread error.
    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                // The casts assume the target and value types match the kind given at
                // construction, or a ClassCastException is thrown.
                PageSliderPageView.applyImage((PageSliderPageView) target, (PageSliderController.PageBitmap) value);
                break;

            default:
                BaseCommentsThreadView thread = (BaseCommentsThreadView) target;
                // The error is logged before the view drops its progress.
                Throwable error = (Throwable) value;
                Logger.error(error);
                thread.dismissProgress();
                break;
        }
    }
}
