/*
 * When called, gets or creates the service's catalog from CatalogRegistry with false and returns
 * whatever load() gives, possibly null.
 */
package app.catalog.lambdas

import app.catalog6.CatalogRegistry
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class LoadNewspapersCallable(private val service: Service) : Callable<List<Any>?> {
    override fun call(): List<Any>? {
        return CatalogRegistry.getOrCreateCatalog(service, false).load()
    }
}
