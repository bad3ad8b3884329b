/*
 * On subscription clears loaded publications, refreshes featured content and drops the stored
 * result, then blocks the subscribing thread for ten seconds if the service's catalog is updating,
 * and completes without emitting items.
 */
package publications.hub

import timber.log.Timber

import app.catalog6.CatalogRegistry
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

class ServiceWaitEmitter(val viewModel: PublicationsHubViewModel2, val service: Service) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        viewModel.publicationsLoader.clearResults()
        viewModel.featuredContentRepository.refresh()
        viewModel.miroVikResult = null
        // Give the catalog time to finish updating before completing
        if (CatalogRegistry.getOrCreateCatalog(service, true).isUpdating) {
            try {
                // An interrupted sleep is logged and completion still follows.
                Thread.sleep(10000L)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        emitter.onComplete()
    }
}
