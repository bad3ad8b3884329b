package app.feed

import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/** Builds the feed of the user's read-later collection (the "readlater" collection id). */
object ReadLaterFeeds {

    @JvmField
    val factory = Factory()

    const val COLLECTION_ID = "readlater"

    class Factory {
        /** A fresh read-later feed for the current service's own profile. */
        fun create(): FeedSource {
            val collection = Collection().apply {
                id = COLLECTION_ID
            }
            return ReadLaterSource(ServiceLocator.getService(), ServiceLocator.getService()?.userInfo?.userKey, collection)
        }
    }
}
