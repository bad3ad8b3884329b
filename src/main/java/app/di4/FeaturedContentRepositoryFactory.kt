package app.di4

import app.config.AppConfiguration
import app.disposables.DisposableBag
import app.factories.InstanceFactory
import app.featured.FeaturedContentRepository
import app.featured.remote.FeaturedContentRemoteDataSource
import app.mirovik.HotspotManager
import app.inject.InstanceSource

class FeaturedContentRepositoryFactory(
    val module: DefaultModule,
    val featuredContentRemoteDataSourceProvider: InstanceSource<FeaturedContentRemoteDataSource>,
    val appConfigurationProvider: InstanceSource<AppConfiguration>,
    val hotspotControllerProvider: InstanceSource<HotspotManager>
): InstanceFactory<Any> {

    /**
     * Each call builds a new repository with its own DisposableBag, so instances never share
     * disposables.
     */
    override fun get(): Any {
        val featuredContentRemoteDataSource = featuredContentRemoteDataSourceProvider.get()
        val appConfiguration = appConfigurationProvider.get()
        val hotspotController = hotspotControllerProvider.get()
        // The fresh DisposableBag is created here and owned only by this repository.
        return FeaturedContentRepository(
            featuredContentRemoteDataSource,
            appConfiguration,
            hotspotController,
            DisposableBag()
        )
    }
}
