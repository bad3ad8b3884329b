package app.catalog4

import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * Kind 0 reads the service's "my newspapers" cids from the server, blocking the calling thread.
 */
class FetchNewspapersCallable(private val service: Service, private val kind: Int) : Callable<List<String>> {
    override fun call(): List<String> = when (kind) {
        0 -> MyNewspapersRepository().fetchMyNewspaperCids(service, null).blockingGet()
        else -> emptyList()
    }
}
