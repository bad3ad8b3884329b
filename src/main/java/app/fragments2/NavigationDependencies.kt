/*
 * Groups the context, configuration, services, newspaper DAO and fragment factory as read-only
 * values; apart from the DAO, these match the constructor parameters of AppRouter.
 */
package app.fragments2

import android.content.Context
import app.data.NewspaperDao
import app.catalog3.CatalogBundleFactory
import config.AppConfiguration
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability

class NavigationDependencies(
    val context: Context,
    val appConfiguration: AppConfiguration,
    val serviceManager: ServiceManager,
    val newspaperProvider: NewspaperDao,
    val serviceReachability: ServiceReachability,
    val fragmentFactory: CatalogBundleFactory,
)
