package app.mylibrary

import app.catalog4.SyncManagerCallable
import app.consumers.MyLibraryItem
import app.library.sync.LibrarySyncPipeline
import app.library.sync.LocalRemoteDiffer
import app.library.sync.LogErrorHandler
import io.reactivex.rxjava3.core.Single

/**
 * Zips the sync manager state with the repository items, syncs them and then loads the publications.
 */
class LoadHeaderStep(private val viewModel: MyLibraryViewModel) : (Unit) -> Single<List<MyLibraryItem>> {
    override fun invoke(_unit: Unit): Single<List<MyLibraryItem>> {
        val updateCatalog = viewModel.updateCatalog
        // Sync failures are logged and passed to the error handler, so the publications load still
        // runs after a failed sync.
        return Single.H(
            Single.fromCallable(SyncManagerCallable(updateCatalog, 1)),
            updateCatalog.booksRepository.loadItems(),
            LocalRemoteDiffer.instance
        )
            .n(LibrarySyncPipeline(updateCatalog))
            .onErrorResumeNext(LogErrorHandler.instance)
            .n(LoadPublicationsStep(viewModel))
    }
}
