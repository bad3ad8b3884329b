/*
 * Yields a BookPurchaseDataSource built from the service manager and the general info, with a new
 * instance on every get().
 */
package app.di4

import app.books4.BookPurchaseDataSource
import config.GeneralInfo
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.ServiceManager

class GeneralInfoServiceFactory(
    val module: AppModule,
    val serviceManagerProvider: Provider<ServiceManager>,
    val generalInfoProvider: Provider<GeneralInfo>
): Factory<Any>{

    override fun get(): Any {
        val serviceManager = serviceManagerProvider.get()

            val generalInfo = generalInfoProvider.get()
            // Both providers are resolved on each call before the data source is constructed.
            return BookPurchaseDataSource(
                serviceManager,
                generalInfo
            )
    }
}
