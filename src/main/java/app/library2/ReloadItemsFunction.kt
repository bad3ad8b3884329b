/*
 * Ignores its Unit argument and returns a new fetchItems Single, so each subscription rereads the
 * library.
 */
package app.library2

import io.reactivex.rxjava3.core.Single
import app.consumers.MyLibraryItem

class ReloadItemsFunction(private val viewModel: MyLibraryViewModel) : Function1<Unit, Single<List<MyLibraryItem>>> {
    override fun invoke(it: Unit): Single<List<MyLibraryItem>> {
        return viewModel.fetchItems()
    }
}
