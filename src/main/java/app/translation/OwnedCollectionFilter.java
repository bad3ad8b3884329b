/*
 * List adapter for CollectionSelectDialog that bases editability and selection on the owning
 * dialog's state.
 */
package app.translation;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import com.evsanor.pressreader.android.view.model.UserInfo;

import app.seltanix.collections.SelectableCollectionsAdapter;

import java.util.List;

public final class OwnedCollectionFilter extends SelectableCollectionsAdapter {
    public final CollectionSelectDialog owner;

    public OwnedCollectionFilter(CollectionSelectDialog owner, List list) {
        super(list);
        this.owner = owner;
    }

    @Override
    public final boolean isEditable() {
        // With an empty or null user key, the list is always editable. Otherwise it is editable
        // only when the service has user info whose key equals the owner's user key, and a missing
        // service or missing user info gives false.
        if (!TextUtils.isEmpty(this.owner.userKey)) {
            CollectionSelectDialog collectionSelectDialog = this.owner;
            UserInfo userInfo = null;
            Service service = collectionSelectDialog.service;
            if (service != null) {
                userInfo = service.userInfo;
            }
            if (userInfo == null || !collectionSelectDialog.userKey.equals(userInfo.getUserKey())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isSelected(Collection item) {
        Collection collection = this.owner.selectedCollection;
        // Collections are matched by id, not by identity. When nothing has been selected yet,
        // every item reports false.
        return collection != null && item.id.equals(collection.id);
    }
}
