/*
 * Handles a fragment result that carries a chosen collection. It acts only when the bundle holds
 * both the collection and its profile id and the fragment has a dialog router; it then clears
 * service fragments and opens the collection through the page controller, passing a cid that may
 * be null.
 */
package app.home

import android.os.Bundle
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class CollectionResultHandler(private val fragment: HomeFragment) : Function2<String, Bundle, Unit> {

    override fun invoke(key: String, bundle: Bundle) {
        val cid = bundle.getString("COLLECTIONS_CID")
        val selectedCollection = bundle.getParcelable<Collection>("SELECTED_COLLECTION")
        val collectionProfileId = bundle.getString("SELECTED_COLLECTION_PROFILE_ID")
        if (selectedCollection != null && collectionProfileId != null) {
            fragment.dialogRouter?.let { router ->
                with(fragment) {
                    router.removeServiceFragments()
                    pageController.openCollection(router, cid, selectedCollection, collectionProfileId)
                }
            }
        }
    }
}
