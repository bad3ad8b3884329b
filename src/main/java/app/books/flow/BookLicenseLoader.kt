/*
 * Decides how to get a license for a book and emits it paired with that book. The first matching
 * case wins. With no library item or no license, the book is purchased and then loaded. With a
 * license, a shared item is purchased again unless a refresh is forced. Otherwise an expired
 * license is recreated, differing content is cleaned up before the license is loaded, and in any
 * other case the license is renewed.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import io.reactivex.rxjava3.core.Single
import java.util.Calendar

internal class BookLicenseLoader(private val repository: BookOpener, private val forceRefresh: Boolean) :
    (Book) -> Single<Pair<Book, BookOpener.LicenseWithMessage>> {

  override fun invoke(bookWithContent: Book): Single<Pair<Book, BookOpener.LicenseWithMessage>> {
    val book = bookWithContent
    val libraryBook = repository.findMyLibraryItem(book)
    // The shared check runs before the expiry check, so a shared item that is not force-refreshed
    // is purchased again even if its license has expired.
    val single = when (val license = libraryBook?.license) {
      null -> repository
          .purchaseBook(book, forceRefresh)
          .flatMap(
              LoadBookAction(
                  repository,
                  book,
                  forceRefresh,
                  libraryBook)::invoke)

      else -> when {
        // The `!!` cannot throw here, because a non-null license implies that libraryBook was
        // non-null.
        libraryBook!!.isShared && !forceRefresh -> repository
            .purchaseBook(book, false)
            .flatMap(PurchaseBookAction(repository, book, forceRefresh)::invoke)

        // The license has expired.
        Calendar.getInstance().time.time > (license.terms.expiryDate?.time ?: 0L) ->
          repository
              .createLicense(libraryBook, null)
              .onErrorResumeNext(RenewOnErrorAction(repository, libraryBook)::invoke)

        else -> when {
          // The stored content differs from the requested one.
          libraryBook.book?.content?.id.takeIf { libraryBook.book?.content?.id != null }?.let {
            // If either content id is null the chain yields null, which becomes false, so only two
            // known ids that differ trigger the cleanup.
            book.content?.id?.takeIf { it != null }?.let {
              libraryBook.book?.content?.id != book.content?.id
            }
          } ?: false -> Single
              .fromCallable(BookSampleCleanup(repository, book))
              .flatMap(
                  LoadLicenseAction(
                      repository,
                      libraryBook,
                      license)::invoke)

          else -> repository
              .renewLicense(libraryBook)
              .map(LicenseResultWrapper(license)::invoke)
        }
      }
    }

    // A missing expiry date counts as 0 in the comparison above, so any current time is later and
    // such a license takes the recreate path.
    return single.map(BookPairMapper(book)::invoke)
  }
}
