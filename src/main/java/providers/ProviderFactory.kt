package providers

import app.feed.FeedSource
import app.feed.FeedSourceProvider

/** Builds the app's home feed source (see FeedSourceProvider): each call makes a fresh one. */
object ProviderFactory {

    @JvmStatic
    fun create(): FeedSource = FeedSourceProvider.create()
}
