package app.mylibrary

import app.account.IssueDetails
import app.consumers.MyLibraryItem
import io.reactivex.rxjava3.core.Single

/**
 * Loads the library items, maps them and passes them on to the list handler.
 */
class LoadPublicationsStep(private val viewModel: MyLibraryViewModel) : (Unit) -> Single<List<IssueDetails>> {

    override fun invoke(header: Unit): Single<List<IssueDetails>> {
        // Order matters: sizes are filled in before the list handler sees the items, and the
        // fetching flag clears only after that handler has run.
        return Single.fromCallable { ItemsCallable(viewModel, 0).call() as List<MyLibraryItem> }
            .map { PublicationListMapper(viewModel).invoke(it) }
            .doOnSuccess { ListHandler(viewModel).invoke(it) }
            .doOnSuccess { SetLoadingFalse(viewModel).invoke(it) }
    }
}
