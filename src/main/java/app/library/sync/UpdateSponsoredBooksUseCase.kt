package app.library.sync

import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** Brings the sponsored items of the library up to date, pruning the ones whose period is over. */
class UpdateSponsoredBooksUseCase {

    operator fun invoke(items: List<MyLibraryItem>): Single<Unit> =
        Single.fromCallable { MyLibraryCatalog.pruneItems(items.filter { it.isSponsored() }) }
            .subscribeOn(Schedulers.io())
}
