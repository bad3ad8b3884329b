package app.di4

import config.AppConfiguration
import app.featured.DefaultFeaturedContentRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import dagger.internal.Factory
import app.featured.remote.FeaturedContentRemoteDataSource
import app.mirovik.HotspotManager
import javax.inject.Provider

class FeaturedContentRepositoryFactory(
    val module: DefaultModule,
    val featuredContentRemoteDataSourceProvider: Provider<FeaturedContentRemoteDataSource>,
    val appConfigurationProvider: Provider<AppConfiguration>,
    val hotspotControllerProvider: Provider<HotspotManager>
): Factory<Any> {

    /**
     * Each call builds a new repository with its own CompositeDisposable, so instances never share
     * disposables.
     */
    override fun get(): Any {
        val featuredContentRemoteDataSource = featuredContentRemoteDataSourceProvider.get()
        val appConfiguration = appConfigurationProvider.get()
        val hotspotController = hotspotControllerProvider.get()
        // The fresh CompositeDisposable is created here and owned only by this repository.
        return DefaultFeaturedContentRepository(
            featuredContentRemoteDataSource,
            appConfiguration,
            hotspotController,
            CompositeDisposable()
        )
    }
}
