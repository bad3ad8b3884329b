/*
 * Takes the remote items together with the ids missing locally. It looks up each id as a Book and
 * gathers the results into one list. It adds the books not yet in the library, then completes with
 * Unit.
 */
package app.library.sync

import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Suppress("DEPRECATION")
class LibrarySyncPipeline : Function1<Pair<List<MyLibraryBookSingleItem>, Set<String>>, Single<*>> {
    val field: MyLibrarySyncManager

    constructor(manager: MyLibrarySyncManager) {
        field = manager
    }

    override fun invoke(pair: Pair<List<MyLibraryBookSingleItem>, Set<String>>): Single<*> {
        val items = pair.first
        // Each id goes through BookIdLookup wrapped in a ForwardingHandler with tp 0, which just
        // invokes it. The write runs as a side effect only after every lookup succeeds, so an
        // unrecovered error skips it.
        return  Observable.fromIterable(pair.second)
                .flatMapSingle { ForwardingHandler(BookIdLookup(field),0).apply(it) as Single<Book> }
                .toList()
                .doOnSuccess { LibrarySyncWriter(field, items).invoke(it) }
                .map { IgnoreListResult().invoke(it) }
    }
}
