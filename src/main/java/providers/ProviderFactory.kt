package providers

import app.feed.CachedCollectionProvider
import app.feed.FeedSource
import app.feed.ReadLaterFeeds
import app.newspaper.ui.ServiceLocator

/** Builds the saved articles' source of My library (the read-later collection): each call makes a fresh one. */
object ProviderFactory {

    @JvmStatic
    fun create(): FeedSource = CachedCollectionProvider(ReadLaterFeeds.factory.create(), "readlater_" + ServiceLocator.getService()?.updatedTime)
}
