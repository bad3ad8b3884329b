/*
 * Fetches thumbnail and image URLs for the current service and stores them on the list view model,
 * blocking the calling thread; without a current service nothing happens.
 */
package publications.hub

import io.reactivex.rxjava3.functions.Action

import app.catalog4.CatalogRepository
import app.di4.AppContainer

class LoadServiceInfoTask(val viewModel: PublicationsListViewModel) : Action {
    override fun run() {
        val service = AppContainer.peekInstance().serviceManager.getCurrentService() ?: return
        viewModel.searchText = CatalogRepository.getThumbnailUrls(service).blockingGet()
        viewModel.lastQuery = CatalogRepository.getImagesUrls(service).blockingGet()
    }
}
