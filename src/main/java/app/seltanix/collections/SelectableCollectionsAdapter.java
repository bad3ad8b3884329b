package app.seltanix.collections;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.HashSet;
import java.util.List;

/**
 * Collection list of a pick-one dialog: no issue or pages, no summary header; subclasses decide
 * whether the list may be edited and which collection is the selected one.
 */
public class SelectableCollectionsAdapter extends BookmarkCollectionsAdapter {

    public SelectableCollectionsAdapter(List<Collection> collections) {
        super(collections, null, new HashSet<Integer>(), null, false);
    }

    /** Whether the collections may be edited; the base allows it. */
    public boolean isEditable() {
        return true;
    }

    /** Whether item is the dialog's selected collection; the base marks none. */
    public boolean isSelected(Collection item) {
        return false;
    }

    @Override
    public boolean canEditCollections() {
        return isEditable();
    }

    @Override
    public boolean isCollectionMarked(Collection collection) {
        return isSelected(collection);
    }
}
