/*
 * Chooses and holds the app-wide home feed source. Builder.create reads the home feed settings,
 * builds a matching source and stores it in FeedSourceProvider.source. It then attaches a new
 * ArticleLanguageApplier and returns that source. The object's init runs create once, so source
 * briefly holds EmptyFeedSource(null) and then the configured one. Each later create() call
 * replaces it again.
 */
package app.feed

import android.content.Context
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import config.AppConfiguration
import app.newspaper.ui.ServiceLocator
import app.profile.UserProfile

object FeedSourceProvider {

    val factory = Builder()
    var source: FeedSource = EmptyFeedSource(null)

    init { source = factory.create() }

    fun create(): FeedSource = factory.create()

    class Builder() {

        fun create(): FeedSource {
            val service = ServiceLocator.getService()
            val appConfiguration: AppConfiguration =
                AppContainer.peekInstance().appConfiguration
            val context: Context = AppContainer.peekInstance().context
            val languageApplier = ArticleLanguageApplier(
                context
            )
            val homeFeed = appConfiguration.homeFeed
            // Checks run in this order: type None, then a collection id, then a profile id, else
            // latest news. Example: with both a collection id and a profile id set, a collection
            // source is built and the profile id is passed to it.
            if (homeFeed.type === AppConfiguration.HomeFeedType.None) {
                // With no service, source is not replaced here, and the applier below is added to
                // whichever source was already held.
                if (service != null) {
                    FeedSourceProvider.source = EmptyFeedSource(service)
                }
            } else if (homeFeed.collectionId.isNotEmpty()) {
                val feedConfig = appConfiguration.homeFeed
                val profile = feedConfig.profileId
                val collection = Collection().apply {
                    this.id = feedConfig.collectionId
                    this.name = feedConfig.collectionName
                }
                // The collection source is wrapped in CachedCollectionProvider under a key built
                // from the collection id.
                FeedSourceProvider.source = CachedCollectionProvider(
                    UserCollectionSource(
                        service,
                        profile,
                        collection
                    ), "collectionz_${appConfiguration.homeFeed.collectionId}"
                )
            } else if (appConfiguration.homeFeed.profileId.isNotEmpty()) {
                val profile: String = appConfiguration.homeFeed.profileId
                FeedSourceProvider.source = ProfileFeedSource(
                    service, UserProfile(
                        profile, null
                    )
                )
            } else {
                // The cache key includes the service's updatedTime. A null service puts the text
                // "null" into the key.
                FeedSourceProvider.source = CachedCollectionProvider(
                    LatestNewsSource(service),
                    "homefeed_" + service?.updatedTime
                )
            }
            FeedSourceProvider.source.addArticleModifier(languageApplier)
            return FeedSourceProvider.source
        }
    }
}
