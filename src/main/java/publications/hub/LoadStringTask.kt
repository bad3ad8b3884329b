/*
 * Rx Action that stores the current or default service's thumbnail URLs in the details view
 * model's label.
 */
package publications.hub

import app.catalog4.CatalogRepository
import io.reactivex.rxjava3.functions.Action

class LoadStringTask(
    val mPublicationDetailsViewModel: PublicationDetailsViewModel,
) : Action {
    override fun run() {
        val service = mPublicationDetailsViewModel.getServiceOrDefault()
        if (service != null) {
            // blockingGet holds the calling thread until the result arrives, and with no service
            // the label keeps its old value.
            mPublicationDetailsViewModel.label = CatalogRepository.getThumbnailUrls(service).blockingGet()
        }
    }

}
