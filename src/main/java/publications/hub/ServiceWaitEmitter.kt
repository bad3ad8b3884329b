package publications.hub

import app.catalog6.CatalogRegistry
import com.evsanor.pressreader.android.core.Service
import fq.q_2
import fq.r

class ServiceWaitEmitter(val viewModel: PublicationsHubViewModel, val service: Service) : r {
    override fun a(emitter: q_2) {
        // Caches and the hot zone result are reset before completion so later loads fetch fresh
        // data.
        viewModel.newspaperCache.clear()
        viewModel.featuredContentRepository.refresh()
        viewModel.miroVikResult = null
        // Give the catalog time to finish updating before completing
        if (CatalogRegistry.getOrCreateCatalog(service, true).isUpdating) {
            try {
                Thread.sleep(10000L)
            } catch (e: Exception) {
                rw.a_2.a.d(e)
            }
        }
        emitter.onComplete()
    }
}
