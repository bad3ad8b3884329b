package app.di4

import app.books4.PurchaseRemoteDataSource
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * Despite its name this factory produces the license data source (PurchaseRemoteDataSource) from the service manager alone.
 */
class CatalogRepositoryFactory(
    val module: AppModule,
    val serviceManagerProvider: Provider<ServiceManager>
): Factory<Any>{

    override fun get(): Any{
        val serviceManager = serviceManagerProvider.get()
        return PurchaseRemoteDataSource(
            serviceManager
        )
    }
}
