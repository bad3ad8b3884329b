/*
 * Runs the header stage of the library load. It reads the local library books and the remote books
 * together and compares them, syncs the difference, and then runs the publication load.
 */
package app.mylibrary

import app.account.IssueDetails
import mylibrary.LibraryBook
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import app.consumers.MyLibraryItem
import app.library.sync.LibrarySyncPipeline
import app.library.sync.LocalRemoteDiffer
import app.library.sync.LogErrorHandler
import io.reactivex.rxjava3.core.Single

/**
 * Zips the sync manager state with the repository items, syncs them and then loads the publications.
 */
class LoadHeaderStep(private val viewModel: MyLibraryViewModel) : (Unit) -> Single<List<IssueDetails>> {
    override fun invoke(_unit: Unit): Single<List<IssueDetails>> {
        val updateCatalog = viewModel.updateMyLibraryBookItemsCatalog
        // zip waits for both sources. Errors from loading or syncing are handed to the Single that
        // LogErrorHandler returns, and that Single's value feeds LoadPublicationsStep.
        return Single.zip(
            Single.fromCallable { updateCatalog.myLibraryCatalog.items.filterIsInstance<LibraryBook>() },
            updateCatalog.booksRepository.getMyLibraryBooks(),
            { local: List<LibraryBook>, remote: List<MyLibraryBookSingleItem> -> LocalRemoteDiffer().invoke(local, remote) }
        )
            .flatMap { LibrarySyncPipeline(updateCatalog).invoke(it) as Single<Unit> }
            .onErrorResumeNext { LogErrorHandler().invoke(it) }
            .flatMap { LoadPublicationsStep(viewModel).invoke(it) }
    }
}
