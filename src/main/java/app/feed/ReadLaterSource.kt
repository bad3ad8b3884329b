package app.feed

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/** The bookmarks screen's feed: one of the user's collections, read fresh without prefetching. */
class ReadLaterSource(service: Service?, profileId: String?, collection: Collection?) :
    UserCollectionSource(service, profileId, collection, false, false)
