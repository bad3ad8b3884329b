package app.di4

import app.books4.BookPurchaseDataSource
import app.config.GeneralInfo
import app.factories.InstanceFactory
import app.inject.InstanceSource
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * Despite its name this factory produces a BookPurchaseDataSource.
 */
class GeneralInfoServiceFactory(
    val module: AppModule,
    val serviceManagerProvider: InstanceSource<ServiceManager>,
    val generalInfoProvider: InstanceSource<GeneralInfo>
): InstanceFactory<Any>{

    override fun get(): Any {
        // Both dependencies are fetched on every call, so each call yields a new data source.
        val serviceManager = serviceManagerProvider.get()

            val generalInfo = generalInfoProvider.get()
            return BookPurchaseDataSource(
                serviceManager,
                generalInfo
            )
    }
}
