/*
 * Builds a new DefaultDalraVanConfigurationRepository on each get() from the DalraVan
 * configuration remote source and the hotspot manager.
 */
package app.di4

import app.dalravan.DalraVanConfigurationRemote
import app.content.DefaultDalraVanConfigurationRepository
import dagger.internal.Factory
import app.mirovik.HotspotManager
import javax.inject.Provider

class DalraVanRepositoryFactory(
    val module: DefaultModule,
    val dalraVanConfigurationRemoteDataSourceProvider: Provider<DalraVanConfigurationRemote>,
    val hotspotControllerProvider: Provider<HotspotManager>

): Factory<Any> {

    override fun get(): Any {
        val dalraVanConfigurationRemoteDataSource = dalraVanConfigurationRemoteDataSourceProvider.get()

        val hotspotController = hotspotControllerProvider.get()
        // The constructor takes the hotspot manager first and the remote source second, which is
        // the reverse of the order in which the providers are resolved above.
        return DefaultDalraVanConfigurationRepository(
            hotspotController,
            dalraVanConfigurationRemoteDataSource
        )
    }
}
