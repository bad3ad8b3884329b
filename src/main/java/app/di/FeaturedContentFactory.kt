package app.di

import app.config.AppConfiguration
import app.featured.FeaturedContentRepository
import app.featuredremote.FeaturedContentRemoteDataSource
import app.hotspotcache.HotspotCache
import app.hotspots.HotspotController
import dagger.internal.Factory
import app.provider.Provider

class FeaturedContentFactory(
    @JvmField val module: ContentModule,
    @JvmField val dataSourceProvider: Provider<FeaturedContentRemoteDataSource>,
    @JvmField val appConfigProvider: Provider<AppConfiguration>,
    @JvmField val hotspotControllerProvider: Provider<HotspotController>
) : Factory<Any> {

    override fun get(): Any {
        val dataSource = dataSourceProvider.get()
        val appConfig = appConfigProvider.get()
        val hotspotController = hotspotControllerProvider.get()

        // Each call creates a new HotspotCache, so two repositories obtained from this factory do
        // not share a cache.
        return FeaturedContentRepository(dataSource, appConfig, hotspotController, HotspotCache())
    }
}
