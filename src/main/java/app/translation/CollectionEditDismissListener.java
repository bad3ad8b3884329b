/*
 * Disposes every subscription that belongs to a CollectionEditDialog once the dialog is dismissed.
 */
package app.translation;

import android.content.DialogInterface;

import app.seltanix.collections.BookmarkCollectionsAdapter;

public final class CollectionEditDismissListener implements DialogInterface.OnDismissListener {
    public final CollectionEditDialog dialog;

    public CollectionEditDismissListener(CollectionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CollectionEditDialog owner = this.dialog;
        // The dialog's own subscriptions are disposed first. If an adapter exists, its
        // subscriptions and the pending page loads of its pages view holder are disposed too, with
        // each step checked for null.
        owner.disposables.dispose();
        BookmarkCollectionsAdapter adapter = owner.adapter;
        if (adapter != null) {
            adapter.subscriptions.dispose();
            BookmarkCollectionsAdapter.PagesViewHolder pagesHolder = adapter.pagesHolder;
            if (pagesHolder != null) {
                pagesHolder.pagesView.pageLoads().dispose();
            }
        }
    }
}
