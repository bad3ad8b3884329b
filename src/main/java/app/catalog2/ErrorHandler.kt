package app.catalog2

import app.account.Resource
import app.ext.toErrorStateWithManager
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Stores the error as the catalog resource and passes it to the callback.
 */
internal class ErrorHandler(private val loader: NewspaperListLoader, private val callback: (Resource<List<Publication>>) -> Unit) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // The error state is stored before the callback runs, so the callback and the loader hold
        // the same value.
        loader.catalogResource = error.toErrorStateWithManager(loader.resourcesManager)
        callback.invoke(loader.catalogResource)
    }
}
