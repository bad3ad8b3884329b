package app.catalog4

import app.consumers.FlagResetRunnable
import app.consumers.ListOrIntTextListener
import app.consumers.MyLibraryCatalog
import app.consumers.ServiceRequestFunction
import app.di4.AppContainer
import app.newspaper.ui.IoScheduler
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import java.util.concurrent.Callable

class CatalogTask(
    private val mode: Any?,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        // Kind 0 fetches thumbnail URLs for a Service; any other kind starts a My Library catalog
        // load for a Main.
        if (kind == 0) {
            val service = mode as Service
            val result = ArrayList<String>()
            val request = ServerRequest("get-thumbnail-urls", false)
            request.includeServiceInfo = false
            val root = request.responseElement
            root.getChild("thumbnailUrls")
                .getChild("thumbnailUrl")
                .setEndTextElementListener(ListOrIntTextListener(result, 1))
            request.sendRequestWithDefaultTimeout(service, null)
            return result
        }

        val main = mode as Main
        val target = main.myLibraryCatalog

        // The static loading flag keeps a second load from starting while one is still in
        // progress.
        if (MyLibraryCatalog.loading) return Unit
        MyLibraryCatalog.loading = true

        val container = AppContainer.peekInstance()
        val services = container.getCoreService().getActiveServices(true)
        if (services.isEmpty()) {
            // The flag has to be cleared here, because FlagResetRunnable never runs when no
            // request is started.
            MyLibraryCatalog.loading = false
            return Unit
        }

        // FlagResetRunnable is attached as the completion step so the flag is reset once the
        // requests finish.
        rq.n_2(fq.p_2.l(services), ServiceRequestFunction(target))
            .t(FlagResetRunnable.INSTANCE, IoScheduler.scheduler)
        return Unit
    }
}
