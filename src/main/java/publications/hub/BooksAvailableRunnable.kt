/*
 * Runs as an RxJava Action that resolves the selected cid, when there is one, and then updates the
 * featured document with the given books flag.
 */
package publications.hub

import app.catalog4.CatalogRepository
import io.reactivex.rxjava3.functions.Action

class BooksAvailableRunnable(private val viewModel: PublicationsHubViewModel2, private val isBooksAvailable: Boolean): Action {
    override fun run() {
        if (viewModel.selectedCid() != null) {
            // blockingGet holds the calling thread until the catalog lookup finishes, so
            // resolvedCid is set before updateFeaturedDocument runs.
            viewModel.resolvedCid = CatalogRepository.loadCid(viewModel.selectedCid()).blockingGet()
        }

        PublicationsHubViewModel2.updateFeaturedDocument(viewModel, isBooksAvailable)
    }
}
