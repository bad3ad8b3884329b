/*
 * Dagger factory that builds a new featured-content repository on each get, from the remote data
 * source, app configuration and hotspot manager its providers supply.
 */
package app.di

import config.AppConfiguration
import app.featured.DefaultFeaturedContentRepository
import app.featured.remote.FeaturedContentRemoteDataSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.mirovik.HotspotManager
import dagger.internal.Factory
import javax.inject.Provider

class FeaturedContentFactory(
    @JvmField val module: ContentModule,
    @JvmField val dataSourceProvider: Provider<FeaturedContentRemoteDataSource>,
    @JvmField val appConfigProvider: Provider<AppConfiguration>,
    @JvmField val hotspotControllerProvider: Provider<HotspotManager>
) : Factory<Any> {

    /**
     * The declared type is Any, so callers must cast the result to the repository type they need.
     */
    override fun get(): Any {
        val dataSource = dataSourceProvider.get()
        val appConfig = appConfigProvider.get()
        val hotspotController = hotspotControllerProvider.get()

        // Each call creates a new CompositeDisposable, so two repositories obtained from this factory do
        // not share a cache.
        return DefaultFeaturedContentRepository(dataSource, appConfig, hotspotController, CompositeDisposable())
    }
}
