/*
 * Takes a (Book, LicenseWithMessage) pair and finds the book's library item, or creates one. It
 * applies the license and the offline expiry, stores the item, and emits the item paired with the
 * same license-with-message.
 */
package app.books.flow

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import io.reactivex.rxjava3.core.Single
import mylibrary.LibraryBook
import pg.ThreadLocalHolder

/** Apply license to the specific `LibraryBook`. */
internal class BookRenewalAction(private val repository: BookOpener, private val renewAll: Boolean) :
    (Pair<*, *>) -> Single<Pair<LibraryBook, BookOpener.LicenseWithMessage>> {

  override fun invoke(pair: Pair<*, *>): Single<Pair<LibraryBook, BookOpener.LicenseWithMessage>> {
    val (book, licenseWithMessage) = pair as Pair<Book, BookOpener.LicenseWithMessage>

    val libraryBook: LibraryBook = with(repository) {
      findMyLibraryItem(book)?.apply {
        applyLicense(this, licenseWithMessage.license, renewAll)
        setOfflineExpiry(this)
        // An existing item is updated in place in the store.
        ThreadLocalHolder.update(this)
      } ?: LibraryBook(book, licenseWithMessage.license)
          .apply {
            // The license and offline expiry are set before the insert, so the inserted record
            // already carries them.
            applyLicense(this, licenseWithMessage.license, renewAll)
            setOfflineExpiry(this)
            // A new item takes its serverId from the insert and only then is added to the library
            // manager.
            serverId = ThreadLocalHolder.insert(this)
            AppContainer.peekInstance().libraryManager.addItem(this, false)
          }
    }

    // All the store work above runs when invoke is called, not when the Single is subscribed.
    return Single
        .just(libraryBook)
        .map(BookLicensePairMapper(licenseWithMessage)::invoke)
  }
}
