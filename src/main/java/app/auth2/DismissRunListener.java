/*
 * Dialog button handler with two modes: zero treats the target as a BasePresenter and tells its
 * listener that it closed, and any other mode runs the target as a Runnable.
 */
package app.auth2;

import android.content.DialogInterface;

import app.account.BasePresenter;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

public final class DismissRunListener implements DialogInterface.OnClickListener {
    public DismissRunListener(Object object, int n) {
        this.mode = n;
        this.target = object;
    }

    public final int mode;

    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int n2 = this.mode;
        if (n2 != 0) {
            Runnable action = (Runnable)this.target;
            int defaultDepth = BaseCommentsThreadView.NO_VALUE;
            // The dialog is dismissed before the action runs, so it is already closed if run
            // throws.
            dialogInterface.dismiss();
            action.run();
        } else {
            BasePresenter presenter = (BasePresenter)this.target;
            dialogInterface.dismiss();
            BasePresenter.Listener listener = presenter.listener;
            // If the presenter has no listener, the click only dismisses the dialog.
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
