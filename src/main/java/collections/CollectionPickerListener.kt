package collections

import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/** A collection picked in the popup opens in the popup's router, titled with its name. */
class CollectionPickerListener(private val fragment: CollectionsPopupFragment) : CollectionsAdapter.CollectionListener {
    override fun onCollectionOpened(collection: Collection, profileId: String) {
        fragment.pageController.openCollection(fragment.dialogRouter, collection.id, collection, collection.name)
    }
}
