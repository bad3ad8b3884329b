/*
 * Resolves the Context and ServiceManager providers and builds a new ServiceCatalogRepository from
 * them on every get(); this is the type AppContainer holds as feedRepository.
 */
package app.di4

import android.content.Context
import dagger.internal.Factory
import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider
import app.books3.ServiceCatalogRepository

class FeedRepositoryFactory(val module: AppModule,
                            val context: Provider<Context>,
                            val serviceManager: Provider<ServiceManager>) : Factory<ServiceCatalogRepository> {

    override fun get(): ServiceCatalogRepository {
        val appContext: Context = context.get()
        val manager: ServiceManager = serviceManager.get()
        return ServiceCatalogRepository(appContext, manager)!!
    }
}
