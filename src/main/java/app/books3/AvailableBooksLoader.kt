/*
 * Turns a books-availability flag into a first page of books: when available, it asks the
 * repository for up to 20 books matching the fixed filter with no query.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

class AvailableBooksLoader constructor(
    private val repository: DefaultBooksRepository,
    private val filter: NewspaperFilter
) : (Boolean) -> Single<BookPagedResult> {
  private val pageSize = 20

  override operator fun invoke(isBooksAvailable: Boolean): Single<BookPagedResult> {
    return if (isBooksAvailable) {
      repository.loadFilteredBooks(filter, query = null, pageSize = pageSize)
    } else {
      // An empty result, so subscribers still receive a value rather than an error.
      Single.just(BookPagedResult())
    }
  }
}
