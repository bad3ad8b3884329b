package app.feed.adapter;

import android.view.View;
import android.widget.CheckBox;

import app.seltanix.collections.BookmarkCollectionsAdapter;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

/**
 * A collection row's check box: kind 1 adds the collection to the adapter's selected (and checked)
 * collections when the box is checked and drops it from the selected ones when unchecked.
 */
public final class SelectionClickListener implements View.OnClickListener {

    public final Object target;
    public final Collection collection;
    public final int kind;

    public SelectionClickListener(Object target, Collection collection, int kind) {
        this.target = target;
        this.collection = collection;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        BookmarkCollectionsAdapter.CollectionViewHolder holder = (BookmarkCollectionsAdapter.CollectionViewHolder) target;
        BookmarkCollectionsAdapter adapter = holder.getOwner();
        if (((CheckBox) view).isChecked()) {
            adapter.selectedCollections.add(collection);
            adapter.checkedCollections.add(collection);
        } else {
            adapter.selectedCollections.remove(collection);
        }
    }
}
