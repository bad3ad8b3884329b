/*
 * Rx Action whose work depends on the type code. With 0 it loads thumbnail URLs into a
 * SearchViewModel2's currentArticleQuery. With any other value it treats the object as a
 * PublicationCollectionSource, reports its publication as added and fetches that article's
 * collections.
 */
package publications.hub

import app.di4.AppContainer
import app.catalog4.CatalogRepository
import app.newspaper.ui.CollectionsConsumer
import app.comments2.EmptyConsumer
import app.ui.ManageActionHandler
import collections2.PublicationCollectionSource
import io.reactivex.rxjava3.functions.Action

class TaskRunnable(
    val mObject: Any,
    val type: Int,
) : Action {

    override fun run() {
        // The type code must match mObject's class, because either cast throws ClassCastException
        // on a mismatch.
        when(type) {
            0 -> {
                // Type 0 expects a SearchViewModel2 and blocks until thumbnail URLs load.
                val viewModel = mObject as SearchViewModel2
                val service = AppContainer.peekInstance().serviceManager.getActiveService()
                // Without an active service, currentArticleQuery keeps its previous value.
                if (service != null) {
                    viewModel.currentArticleQuery =
                        CatalogRepository.getThumbnailUrls(service).blockingGet()
                }
            }
            else -> {
                val collectionSource = mObject as PublicationCollectionSource
                // The article is reported to the trackers as added before its collections load.
                AppContainer.peekInstance().storage.onArticleAdded(collectionSource.publication)
                // The fetch is not awaited, successful results pass to CollectionsConsumer with
                // code 3, and errors go to the shared error handler.
                collectionSource.loader
                    .fetchArticleCollections(collectionSource.service, collectionSource.publication.getArticleId())
                    .doOnSuccess(CollectionsConsumer(collectionSource, 3))
                    .subscribe(EmptyConsumer.INSTANCE, ManageActionHandler.ERROR_INSTANCE)
            }
        }
    }
}
