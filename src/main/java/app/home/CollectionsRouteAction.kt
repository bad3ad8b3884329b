package app.home

import android.os.Bundle
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/**
 * The collection picked in the collections dialog opens in the home's dialog router; nothing
 * happens without a collection and its profile id.
 */
class CollectionsRouteAction(private val fragment: RssHomeBaseFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        val selectedCollection = bundle.getParcelable<Collection>("SELECTED_COLLECTION")
        val profileId = bundle.getString("SELECTED_COLLECTION_PROFILE_ID")
        val router = fragment.dialogRouter
        if (selectedCollection != null && profileId != null && router != null) {
            router.removeServiceFragments()
            fragment.pageController.openCollection(router, bundle.getString("COLLECTIONS_CID"), selectedCollection, profileId)
        }
    }
}
