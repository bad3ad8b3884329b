/*
 * Ignores its Unit input and resolves the library item's book again with false, keeping only the
 * license. Because it takes Unit, it can be chained with flatMap after a step that emits Unit.
 */
package app.books.flow

import io.reactivex.rxjava3.core.Single
import mylibrary.LibraryBook

internal class RenewAndFetchAction(private val repository: BookOpener,
                                   private val book: LibraryBook) : (Unit) -> Single<BookOpener.LicenseWithMessage> {
  override fun invoke(p1: Unit): Single<BookOpener.LicenseWithMessage> {
    return with(repository) {
      resolveOpenBook(book.book, false)
          .map(BookStateMapper::invoke)
    }
  }
}
