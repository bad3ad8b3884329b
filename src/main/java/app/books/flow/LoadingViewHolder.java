package app.books.flow;

import android.content.DialogInterface;

/**
 * Cancel handler of IssueLoader's wait dialog: cancelling stops waiting for the issue, so the
 * pending result is dropped.
 */
public final class LoadingViewHolder implements DialogInterface.OnCancelListener {
    public final IssueLoader loader;

    public LoadingViewHolder(IssueLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        synchronized (loader) {
            if (loader.subscription != null) {
                loader.subscription.dispose();
                loader.subscription = null;
            }
            loader.pendingCallback = null;
        }
    }
}
