/*
 * Reacts to a BookAction by opening the library item's book through the repository.
 * StartActivityAction handles the opened details, and the subscriptions are collected in the given
 * CompositeDisposable.
 */
package app.books.flow

import android.app.Activity
import app.books2.BookAction
import com.evsanor.pressreader.android.core.RouterFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import mylibrary.LibraryBook

internal class RenewBookAction(
    private val libraryBook: LibraryBook,
    private val repository: BookOpener,
    private val activity: Activity,
    private val router: RouterFragment,
    private val callback: CompositeDisposable) :
    (BookAction) -> Unit {

  override fun invoke(it: BookAction) {
    // A Restricted action always opens the book as not shared; any other action uses the item's
    // own shared flag.
    val isShared = if (it is BookAction.Restricted) false else libraryBook.isShared
    with(repository) {
      openBook(
          libraryBook.book,
          isShared,
          activity,
          router,
          StartActivityAction(libraryBook, activity),
          callback)
    }
  }
}
