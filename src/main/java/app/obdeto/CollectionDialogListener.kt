package app.obdeto

import app.translation.CollectionSelectDialog
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/** The collection picked in the bookmarks' collection dialog is shown in the fragment. */
class CollectionDialogListener(val fragment: BookmarksFragment, val service: Service, val profile: String) :
    CollectionSelectDialog.Callback {
    override fun onCollectionSelected(collection: Collection?) = fragment.showCollection(service, profile, collection)
}
