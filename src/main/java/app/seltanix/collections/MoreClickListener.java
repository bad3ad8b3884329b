package app.seltanix.collections;

import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import editing.CollectionEditEvent;

import on.EventBus;

/**
 * The "more" button of a collection row: asks the collection edit dialog to edit that collection
 * (state 3 fills the dialog's name and sharing fields from it).
 */
public final class MoreClickListener implements View.OnClickListener {

    public final BookmarkCollectionsAdapter.CollectionViewHolder holder;
    public final int position;
    public final Collection collection;

    public MoreClickListener(BookmarkCollectionsAdapter.CollectionViewHolder holder, int position, Collection collection) {
        this.holder = holder;
        this.position = position;
        this.collection = collection;
    }

    @Override
    public void onClick(View view) {
        EventBus.post(new CollectionEditEvent(3, collection));
    }
}
