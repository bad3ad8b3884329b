/*
 * Positive-button handler that deletes the selected library items. It dismisses the dialog and
 * deletes each non-sponsored selected item in turn, then reloads the items and hands the result to
 * LoadSuccessHandler on the main thread, logging any failure.
 */
package library.toolbar

import android.content.DialogInterface
import app.library.sync.BookItemSyncFlow
import app.library.sync.DiscardListToUnit
import app.library2.LoadSuccessHandler
import app.library2.ReloadItemsFunction
import app.library2.MyLibraryViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class DeleteConfirmListener(val model: MyLibraryViewModel) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
        val repository = model.deleteMyLibraryItemsUseCase
        // Items flagged as excluded are left out of the deletion
        val deletableItems = model.selectedSet.filterNot { it.isSponsored() }
        // concatMapSingle runs the deletions one at a time, in order, and toList waits for all of
        // them, so one failure fails the chain and skips the reload. An empty selection still
        // reloads.
        val deletedItems = Observable.fromIterable(deletableItems)
                .concatMapSingle { BookItemSyncFlow(repository).invoke(it) as io.reactivex.rxjava3.core.Single<Any> }
                .toList()
        val mappedResult = deletedItems.map { DiscardListToUnit().invoke(it) }
        val result = mappedResult.flatMap { ReloadItemsFunction(model).invoke(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        val observer = ConsumerSingleObserver(LoadSuccessHandler(model)::invoke) { e: Throwable ->
            Timber.e(e, "Deleting library items failed")
        }
        result.subscribe(observer)
        // Keeping the observer in the view model's disposables stops the work when they are
        // cleared.
        model.disposables.add(observer)
    }
}
