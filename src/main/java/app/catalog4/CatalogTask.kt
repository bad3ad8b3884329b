/*
 * Callable with two behaviours chosen by kind. Kind 0 fetches the server's thumbnail URL list for
 * a Service. Any other kind starts a library catalog refresh across all active services and
 * returns Unit without waiting for it.
 */
package app.catalog4

import app.consumers.FlagResetRunnable
import app.consumers.ListOrIntTextListener
import app.consumers.MyLibraryCatalog
import app.consumers.ServiceRequestFunction
import app.di4.AppContainer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import java.util.concurrent.Callable

class CatalogTask(
    private val mode: Any?,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        if (kind == 0) {
            val service = mode as Service
            val result = ArrayList<String>()
            val request = ServerRequest("get-thumbnail-urls", false)
            request.includeServiceInfo = false
            val root = request.responseElement
            root.getChild("thumbnailUrls")
                .getChild("thumbnailUrl")
                .setEndTextElementListener(ListOrIntTextListener(result, 1))
            // After the request, result holds whatever the listener above collected, which may be
            // nothing.
            request.sendRequestWithDefaultTimeout(service, null)
            return result
        }

        mode as Main
        // The library catalog Main shows is the app's one.
        val target = AppContainer.peekInstance().libraryManager

        // MyLibraryCatalog.loading blocks overlapping refreshes; it is set before any work and
        // cleared here when there are no services, or by the error handler.
        if (MyLibraryCatalog.loading) return Unit
        MyLibraryCatalog.loading = true

        val container = AppContainer.peekInstance()
        val services = container.getCoreService().getActiveServices(true)
        if (services.isEmpty()) {
            MyLibraryCatalog.loading = false
            return Unit
        }

        // The requests for all services merge into one Completable; subscribe returns at once, so
        // call returns before the refresh finishes.
        Observable.fromIterable(services).flatMapCompletable { ServiceRequestFunction(target).apply(it) as Completable }
            .subscribe(FlagResetRunnable.RESET_FLAG, { MyLibraryCatalog.loading = false; Timber.e(it) })
        return Unit
    }
}
