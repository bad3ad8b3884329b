/*
 * Handles a successful collection delete on the main thread. It closes the progress dialog, drops
 * the collection from the list adapter's data, renumbers the rest, tells the RecyclerView which
 * row went away, and then runs the optional callback.
 */
package app.translation;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import app.seltanix.collections.BookmarkCollectionsAdapter;

public final class CollectionDeleteSuccessConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final CollectionEditDialog dialog;
    public final Collection collection;
    public final Runnable onSuccess;

    public CollectionDeleteSuccessConsumer(CollectionEditDialog dialog, Collection collection, Runnable onSuccess) {
        this.dialog = dialog;
        this.collection = collection;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void accept(Object value) {
        CollectionEditDialog dialog = this.dialog;
        Collection collection = this.collection;
        Runnable onSuccess = this.onSuccess;
        JsonElement response = (JsonElement) value;
        dialog.dismissProgress();
        BookmarkCollectionsAdapter adapter = (BookmarkCollectionsAdapter) dialog.bookmarkList.getAdapter();
        adapter.collections.remove(collection);
        // Renumber the remaining items after the optional header
        int offset = (adapter.hasSummaryHeader ? 1 : 0) + 1;
        for (Collection collection_ : adapter.collections) {
            collection_.kind = offset++;
        }
        // The removed collection is no longer in the list, so its kind was not renumbered and
        // still holds its old row position. For example, deleting the item at kind 3 notifies row
        // 3.
        adapter.notifyItemRemoved(collection.kind);
        if (onSuccess != null) {
            onSuccess.run();
        }
    }
}
