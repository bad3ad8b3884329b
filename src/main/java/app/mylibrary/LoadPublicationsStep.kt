package app.mylibrary

import app.consumers.MyLibraryItem
import io.reactivex.rxjava3.core.Single

/**
 * Loads the library items, maps them and passes them on to the list handler.
 */
class LoadPublicationsStep(private val viewModel: MyLibraryViewModel) : (Unit) -> Single<List<MyLibraryItem>> {

    override fun invoke(header: Unit): Single<List<MyLibraryItem>> {
        // Order matters: sizes are filled in before the list handler sees the items, and the
        // fetching flag clears only after that handler has run.
        return Single.fromCallable(ItemsCallable(viewModel, 0))
            .map(PublicationListMapper(viewModel))
            .l(ListHandler(viewModel))
            .l(SetLoadingFalse(viewModel))
    }
}
