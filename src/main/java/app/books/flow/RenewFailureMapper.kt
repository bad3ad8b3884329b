/*
 * On any error, marks the library item as encrypted, stores it and posts LibraryChangedEvent so
 * listeners refresh.
 */
package app.books.flow

import app.consumers.MyLibraryCatalog
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import io.reactivex.rxjava3.core.Single
import mylibrary.LibraryBook
import on.EventBus
import pg.ThreadLocalHolder

internal class RenewFailureMapper(private val book: LibraryBook) :
    (Throwable) -> Single<Unit> {
  override fun invoke(it: Throwable): Single<Unit> {
    with(book) {
      isEncrypted = true
      ThreadLocalHolder.update(this)
      EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
    }
    // The original throwable is discarded; downstream always sees RenewBookFailedException
    // instead.
    return Single.error(RenewBookFailedException())
  }
}
