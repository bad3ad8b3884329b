/*
 * Positive-button handler of the delete confirmation built by
 * CollectionEditDialog.deleteCollection. It closes the confirmation dialog it was clicked in, not
 * the edit dialog. It then calls deleteCollection again with confirm set to true, so the second
 * call skips the prompt and sends the delete request.
 */
package app.translation;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Objects;

public final class CollectionDeleteClickListener implements DialogInterface.OnClickListener {
    public final CollectionEditDialog dialog;
    public final Collection collection;
    public final Runnable onDeleted;

    public CollectionDeleteClickListener(CollectionEditDialog dialog, Collection collection, Runnable onDeleted) {
        this.dialog = dialog;
        this.collection = collection;
        this.onDeleted = onDeleted;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CollectionEditDialog dialog_ = this.dialog;
        Collection collection = this.collection;
        Runnable onDeleted = this.onDeleted;
        Objects.requireNonNull(dialog_);
        dialog.dismiss();
        dialog_.deleteCollection(collection, onDeleted, true);
    }
}
